// Stand-in for com.google.android.gms.common.internal.Hide (Play services basement): the served
// AAR drops this marker annotation from its classes, while SignInResult and InternalApi carry it.
package com.google.android.gms.common.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks members that are not part of the public API. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Hide {
}
