package events;

/**
 * An EventBus event for the record pages' views (BaseRecordQueryFragment subscribes to it on the
 * main thread).
 */
public class UiEvent {
}
