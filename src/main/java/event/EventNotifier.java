package event;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * An app event named by its code (e.g. "pwd_protection_right", "modify_password_ok_action"),
 * optionally with the Intent it came with; notifyEvent() posts it on EventBus.
 */
public class EventNotifier extends BaseEvent {

    private final Intent intent;

    public EventNotifier(String code) {
        this(code, null);
    }

    public EventNotifier(String code, Intent intent) {
        super(code);
        this.intent = intent;
    }

    /** The Intent given with the event; an empty one when none was given. */
    public Intent getIntent() {
        return intent != null ? intent : new Intent();
    }
}
