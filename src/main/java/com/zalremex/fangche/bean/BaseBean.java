/*
 * Common supertype that makes every bean extending it Serializable.
 */
package com.zalremex.fangche.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
}
