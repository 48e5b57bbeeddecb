/*
 * Declares an empty class with no fields or methods.
 */
package com.zendalia.wzry.framework.net;

public class EmptyHolder {
}
