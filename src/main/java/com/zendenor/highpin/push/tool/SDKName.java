/*
 * Marker annotation with no members and source retention, so it is dropped at compile time.
 */
package com.zendenor.highpin.push.tool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SDKName {
}
