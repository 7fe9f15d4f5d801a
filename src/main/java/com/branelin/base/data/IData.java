/*
 * Empty marker interface; implementing it adds no members or behavior.
 */
package com.branelin.base.data;

public interface IData {
}
