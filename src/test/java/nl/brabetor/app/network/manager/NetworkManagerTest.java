/*
 * Builds NetworkManager instances and reads the private url field by reflection to check how the
 * constructor's boolean flag adds the audience parameter.
 */
package nl.brabetor.app.network.manager;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class NetworkManagerTest {

    private static String url(NetworkManager manager) throws Exception {
        Field url = NetworkManager.class.getDeclaredField("url");
        url.setAccessible(true);
        return (String) url.get(manager);
    }

    @Test
    public void theAudienceIsAddedWithTheSeparatorTheQueryNeedsAndOnlyWhenAsked() throws Exception {
        // With true, the parameter is joined with & when the path already has a query and with ?
        // when it has none. With false, the path is kept exactly as given.
        assertEquals("cities?offset=0&audience=nl", url(new NetworkManager("cities?offset=0", true, null)));
        assertEquals("auth/login?audience=nl", url(new NetworkManager("auth/login", true, null)));
        assertEquals("content/faq?locale=nl_NL", url(new NetworkManager("content/faq?locale=nl_NL", false, null)));
    }
}
