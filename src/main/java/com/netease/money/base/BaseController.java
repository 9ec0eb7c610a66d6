/*
 * Empty base class with no fields or methods of its own.
 */
package com.netease.money.base;

public class BaseController {
}
