// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Primary key field; an int/long key left at 0 gets the next AUTOINCREMENT value on save. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column();
}
