/*
 * Has no fields; implementing Serializable lets instances go into Bundle or Intent extras.
 */
package com.obnoro.tvbrowser.bean;

import java.io.Serializable;

public class EpItem implements Serializable {
}
