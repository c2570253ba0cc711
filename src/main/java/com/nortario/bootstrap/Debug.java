/*
 * Global switch that Logger reads; true lets debug and info messages log.
 */
package com.nortario.bootstrap;

class Debug {
    static boolean enabled = true;
}
