/*
 * System-message tab: it plugs SystemMessagePresenter into the shared mailbox page and passes the
 * presenter's lists to showMessages.
 */
package com.mm.android.messagemodule.ui.activity;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.List;

import alarm.message.SystemMessagePresenter;
import app.message.mvp.PushMessagePresenter;
import app.message.mvp.SystemMessageView;

/** Mailbox tab of system messages; a new system push refreshes the list. */
public class SystemMessageFragment2<T extends PushMessagePresenter> extends MailboxPageFragment<T, UniSystemMessageInfo>
        implements SystemMessageView {

    /**
     * The no-argument constructor, which the framework uses on recreation, fixes this tab's push
     * event code, so only a new system push refreshes this tab.
     */
    public SystemMessageFragment2() {
        super("event_message_new_system_message");
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SystemMessagePresenter<>(this);
    }

    @Override
    public void showSystemMessages(List<UniSystemMessageInfo> list) {
        showMessages(list);
    }
}
