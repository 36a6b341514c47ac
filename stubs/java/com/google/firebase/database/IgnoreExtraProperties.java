// Stand-in for the Firebase Realtime Database annotation IgnoreExtraProperties, which is not served here:
// marks a class whose unknown stored properties are ignored when read. Nothing reads it here.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
