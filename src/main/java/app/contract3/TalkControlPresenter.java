/*
 * TalkPresenter under another name; it adds no methods.
 */
package app.contract3;

public interface TalkControlPresenter extends TalkPresenter {
}
