/*
 * Declares a public class with no fields or methods of its own.
 */
package com.welletor.app.module.mine.record;

public class RecordHelper {
}
