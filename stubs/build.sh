#!/usr/bin/env bash
# Builds the native stand-ins: stubs/ueshell/build/libueshell.so for com.nortario.bootstrap.Glue.
set -euo pipefail
cd "$(dirname "$0")"
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p ueshell/build
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  -o ueshell/build/libueshell.so ueshell/ueshell.c
