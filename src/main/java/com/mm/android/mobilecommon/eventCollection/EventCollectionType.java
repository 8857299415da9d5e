package com.mm.android.mobilecommon.eventCollection;

/** The events the app reports to its event log: each has a type, the object it concerns and a name. */
public class EventCollectionType {

    public enum EventType {
        PlayStart("PlayStart", "play", "start play"),
        PlayStreamBegin("PlayStreamBegin", "play", "stream begin"),
        PlayResult("PlayResult", "play", "play result"),
        TalkStart("TalkStart", "talk", "start talk"),
        TalkResult("TalkResult", "talk", "talk result"),
        dm_home_preview_speak("click", "dm_home_preview_speak", "preview speak"),
        dm_home_preview_closeSpeak("click", "dm_home_preview_closeSpeak", "preview close speak");

        public final String type;
        public final String object;
        public final String name;

        EventType(String type, String object, String name) {
            this.type = type;
            this.object = object;
            this.name = name;
        }
    }
}
