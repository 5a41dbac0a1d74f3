/*
 * Tests the help form InfosActivity, reached through drawer item 5. A complete form is posted to
 * the NewsServer with name, email, message, type and subject, and a success snackbar follows. A
 * missing name, a short message or a lost connection is refused with a snackbar, and nothing
 * reaches the server.
 */
package com.syledex.bayan;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syledex.bayan.activities.InfosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class InfosTest extends AppTest {

    /**
     * Loads the main feed fully first, since the drawer item needs a connection.
     */
    static InfosActivity helpForm() {
        Intent intent = drawerItem(loadedMain(), 5);
        assertEquals(InfosActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InfosActivity.class, intent).setup().get();
    }

    @Test
    public void aValidMessageReachesTheServerWithItsFields() {
        // The server keeps each posted form in feedback. Clearing it makes index 0 this test's
        // message.
        server.feedback.clear();
        InfosActivity infos = helpForm();
        ((EditText) infos.findViewById(R.id.contact_form_name_et)).setText("سارة");
        ((EditText) infos.findViewById(R.id.contact_form_email_et)).setText("sara@example.com");
        // Type index 2 reveals the report spinner, and picking its index 3 reveals the message
        // field.
        pick(infos.findViewById(R.id.contact_form_type_spinner), 2);
        assertEquals(View.VISIBLE, infos.findViewById(R.id.report_spinner).getVisibility());
        pick(infos.findViewById(R.id.report_spinner), 3);
        EditText message = infos.findViewById(R.id.contact_form_bodymsg_et);
        assertEquals(View.VISIBLE, message.getVisibility());
        message.setText("مصدر الجزيرة لا يظهر في قسم الأخبار");

        shadowOf(infos).clickMenuItem(R.id.menu_infos_send);
        // The post is sent in the background, so the test waits until the server has recorded it.
        waitFor(() -> !server.feedback.isEmpty());
        Map<String, String> sent = server.feedback.get(0);
        assertEquals("سارة", sent.get("name"));
        assertEquals("sara@example.com", sent.get("email"));
        assertEquals("مصدر الجزيرة لا يظهر في قسم الأخبار", sent.get("message"));
        // The expected type and subject belong to the entries picked at indexes 2 and 3.
        assertEquals("مشكلة", sent.get("type"));
        assertEquals("مشكلة بمصدر معين", sent.get("subject"));
        // The success snackbar appears only after the server has answered.
        waitFor(() -> "لقد إستلمنا رسالتك، شكرا لك على ملاحظاتك!".equals(snackbar(infos)));
    }

    @Test
    public void noNameAShortMessageOrNoNetworkIsRefused() {
        server.feedback.clear();
        InfosActivity infos = helpForm();
        ((EditText) infos.findViewById(R.id.contact_form_bodymsg_et)).setText("رسالة طويلة بما يكفي");
        shadowOf(infos).clickMenuItem(R.id.menu_infos_send);
        // With no name, the form is refused before anything is sent.
        assertEquals("يرجى كتابة الإسم ومحتوى الرسالة حتى يتسنى إرسال ملاحظاتكم.", snackbar(infos));

        ((EditText) infos.findViewById(R.id.contact_form_name_et)).setText("سارة");
        ((EditText) infos.findViewById(R.id.contact_form_bodymsg_et)).setText("قصيرة");
        // The connection check comes before the length check: the same short message gets the
        // connection message while offline and the validation message once online.
        offline();
        shadowOf(infos).clickMenuItem(R.id.menu_infos_send);
        assertEquals("لإيصال الرسالة، يرجى الاتصال بالانترنت والمحاولة مرة أخرى", snackbar(infos));
        online();
        shadowOf(infos).clickMenuItem(R.id.menu_infos_send);
        assertEquals("يرجى كتابة الإسم ومحتوى الرسالة حتى يتسنى إرسال ملاحظاتكم.", snackbar(infos));
        assertTrue(server.feedback.isEmpty());
    }
}
