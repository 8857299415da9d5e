/*
 * Auth component that holds an optional GalveNiaIntents helper.
 */
package app.galvenia;

import androidx.annotation.Nullable;

import lineapi.AuthComponent;

public final class GalveNiaSession implements AuthComponent {
    @Nullable
    public app.galvenia.GalveNiaIntents helper;
}
