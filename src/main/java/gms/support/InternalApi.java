/*
 * Empty marker interface annotated with the Google Play services Hide annotation.
 */
package gms.support;

import com.google.android.gms.common.internal.Hide;

@Hide
public interface InternalApi {}
