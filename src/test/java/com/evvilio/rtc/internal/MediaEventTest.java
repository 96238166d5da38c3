/*
 * Checks how MediaEvent.parse reads an event JSON: evtType and statusCode at the top level, and a
 * content field that is itself a JSON object in string form, whose fields are read according to
 * the event type. The event helper builds that wrapper, and parse runs it through a fresh
 * MediaEvent. The user list test is the exception: it reuses one instance to see what a later
 * parse keeps.
 */
package com.evvilio.rtc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaEventTest {

    /**
     * Puts content in as a string, so the parser must parse it a second time.
     */
    private static String event(int type, int status, String content) {
        try {
            return new JSONObject().put("evtType", type).put("statusCode", status)
                    .put("message", "m").put("content", content).toString();
        } catch (Exception e) {
            // Turns the checked JSONException from put into an unchecked failure, so callers need
            // no throws clause.
            throw new AssertionError(e);
        }
    }

    private static MediaEvent parse(String text) throws Exception {
        MediaEvent event = new MediaEvent();
        event.parse(text);
        return event;
    }

    @Test
    public void readsTheContentOfEachEventType() throws Exception {
        MediaEvent joined = parse(event(10006, 200, "{\"channelid\":\"room\",\"userid\":\"u1\"}"));
        assertEquals(10006, joined.getEventType());
        assertEquals(200, joined.getStatusCode());
        assertEquals("room", joined.getChannelId());
        assertEquals("u1", joined.getUserId());

        MediaEvent frame = parse(event(10013, 0, "{\"userid\":\"u2\",\"width\":640,\"height\":480}"));
        assertEquals("u2", frame.getVideoUserId());
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());

        // Types 10017 and 10018 both read filePath and soundId from the same content.
        for (int type : new int[]{10017, 10018}) {
            MediaEvent media = parse(event(type, 200, "{\"filePath\":\"/a.wav\",\"soundId\":3}"));
            assertEquals("/a.wav", media.getFilePath());
            assertEquals(3, media.getSoundId());
        }

        MediaEvent source = parse(event(10021, 200, "{\"sourceType\":2,\"status\":200}"));
        assertEquals(2, source.getSourceType());
        assertEquals(200, source.getStatus());

        // Here users is a string holding a JSON array, and getVolumeUsers hands back that raw text
        // rather than a list.
        MediaEvent volume = parse(event(10011, 0, "{\"totalVolume\":7,\"users\":\"[{\\\"u\\\":1}]\"}"));
        assertEquals(7, volume.getTotalVolume());
        assertEquals("[{\"u\":1}]", volume.getVolumeUsers());

        // An event without content still yields its status code, and the channel stays null.
        MediaEvent other = parse("{\"evtType\":10019,\"statusCode\":4003}");
        assertEquals(4003, other.getStatusCode());
        assertNull(other.getChannelId());
    }

    @Test
    public void userListsKeepTheirLastGoodValue() throws Exception {
        MediaEvent event = new MediaEvent();
        event.parse(event(10009, 0, "{\"users\":\"[\\\"a\\\",\\\"b\\\"]\"}"));
        assertEquals(List.of("a", "b"), event.getJoinedUsers());
        // A users value that is not a list leaves the previous list in place, while an empty array
        // does replace it.
        event.parse(event(10009, 0, "{\"users\":\"not a list\"}"));
        assertEquals(List.of("a", "b"), event.getJoinedUsers());
        event.parse(event(10009, 0, "{\"users\":\"[]\"}"));
        assertEquals(List.of(), event.getJoinedUsers());

        // Type 10010 fills the offline list instead of the joined one.
        event.parse(event(10010, 0, "{\"users\":\"[\\\"c\\\"]\"}"));
        assertEquals(List.of("c"), event.getOfflineUsers());
    }

    @Test
    public void malformedEventsThrow() {
        assertThrows(Exception.class, () -> parse("not json"));
        // Content that is not an object fails the whole parse, just as text that is not JSON does.
        assertThrows(Exception.class, () -> parse(event(10006, 200, "not an object")));
    }
}
