/*
 * Fault-notice tab: it plugs BreakMessagePresenter into the shared mailbox page and passes the
 * presenter's lists to showMessages.
 */
package com.mm.android.messagemodule.ui.activity;

import com.mm.android.mobilecommon.entity.message.BreakMsgBean;

import java.util.List;

import alarm.message.BreakMessagePresenter;
import app.message.mvp.BreakMessageView;
import app.message.mvp.PushMessagePresenter;

/** Mailbox tab of device fault notices; a new fault push refreshes the list. */
public class BreakMessageFragment2<T extends PushMessagePresenter> extends MailboxPageFragment<T, BreakMsgBean>
        implements BreakMessageView {

    /**
     * Fragments are recreated through their public no-argument constructor, so the event code is
     * fixed here rather than passed in.
     */
    public BreakMessageFragment2() {
        super("event_message_new_break_message");
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new BreakMessagePresenter<>(this);
    }

    @Override
    public void showBreakMessages(List<BreakMsgBean> list) {
        showMessages(list);
    }
}
