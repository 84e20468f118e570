/*
 * Checks two parts that need no order from the server. One is the TLS test screen, whose
 * registration answer is awaited on the main looper. The other is MessageFactory, which is handed
 * a TIMMessage holding one element of each type to see which message class it builds.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.elnenex.ky.lily.add.loginandregister.TestActivity;
import com.elnenex.ky.lily.model.CustomMessage;
import com.elnenex.ky.lily.model.FileMessage;
import com.elnenex.ky.lily.model.GroupTipMessage;
import com.elnenex.ky.lily.model.ImageMessage;
import com.elnenex.ky.lily.model.MessageFactory;
import com.elnenex.ky.lily.model.TextMessage;
import com.elnenex.ky.lily.model.UGCMessage;
import com.elnenex.ky.lily.model.VideoMessage;
import com.elnenex.ky.lily.model.VoiceMessage;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeveloperScreensTest extends AppTest {

    @Test
    public void tlsTestScreenShowsTheRegistrationAnswer() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView answer = (TextView) test.findViewById(R.id.testtesst);
        // The wait ends as soon as any text is shown, so the check below reads the first answer
        // the screen gives.
        waitFor("the registration answer", () -> answer.getText().length() > 0);
        // the TLS stand-in has no service behind it, so the registration fails
        assertEquals("注册失败", answer.getText().toString());
    }

    /**
     * Wraps one element of the given type in an otherwise empty message and returns the class
     * MessageFactory builds from it. It returns null when nothing is built, so a type with no
     * message class can be asserted as null.
     */
    private static Class<?> messageClassFor(TIMElemType type) {
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMElem(type));
        Object built = MessageFactory.getMessage(message);
        return built == null ? null : built.getClass();
    }

    @Test
    public void messageFactoryBuildsTheClassOfEachElementType() {
        assertEquals(TextMessage.class, messageClassFor(TIMElemType.Text));
        // Face elements build the same text message class as Text.
        assertEquals(TextMessage.class, messageClassFor(TIMElemType.Face));
        assertEquals(ImageMessage.class, messageClassFor(TIMElemType.Image));
        assertEquals(VoiceMessage.class, messageClassFor(TIMElemType.Sound));
        assertEquals(VideoMessage.class, messageClassFor(TIMElemType.Video));
        assertEquals(GroupTipMessage.class, messageClassFor(TIMElemType.GroupTips));
        assertEquals(FileMessage.class, messageClassFor(TIMElemType.File));
        assertEquals(CustomMessage.class, messageClassFor(TIMElemType.Custom));
        assertEquals(UGCMessage.class, messageClassFor(TIMElemType.UGC));
        // Location has no message class, and the factory returns null for it.
        assertNull(messageClassFor(TIMElemType.Location));
    }
}
