/*
 * Empty class with no fields or methods.
 */
package com.rl01.lib.base.net;

public class HttpDBOper {
}
