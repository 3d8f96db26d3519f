/*
 * Runs the app's real start, then checks that a playlist sent from script through the
 * global_player bridge reaches the player service. The playlist must also be readable again
 * through the globalPlayerPlaylist script function. A forwarding binder is registered for the
 * service's component before start and pointed at the built service's session binder afterwards.
 * The test then polls the service's outgoing playlist and evaluates the function through a parsed
 * node definition.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.media3.session.MediaSessionService;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cynelia.com.occasio.StartScreen;
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/** The script's global player: a playlist from the global_player bridge plays in the player service. */
@RunWith(RobolectricTestRunner.class)
public class GlobalPlayerTest {

    /** The system's binding to the manifest's session service, which is created after its first bind. */
    private static class ServiceBinding extends Binder {
        IBinder service;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes every transaction unchanged to the binder stored in service, which the test
            // assigns right after building the service.
            return service.transact(code, data, reply, flags);
        }
    }

    @Test
    public void aPlaylistSetFromTheScriptPlaysInThePlayerServiceAndReachesTheFunctions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceBinding binding = new ServiceBinding();
        // Registered before launch, so the bind made during start receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
                "cynelia.com.occasio.ui.presentation.interface_objects.global_player.GlobalPlayerService"), binding);
        StartScreen.launch();
        GlobalPlayerService service = Robolectric.buildService(GlobalPlayerService.class).create().get();
        // The binder that the session service returns for its interface action becomes the
        // forwarding target.
        binding.service = service.onBind(new Intent(MediaSessionService.SERVICE_INTERFACE));

        JavaScriptEnvironment.getInstance().run("bridge", new VariableScope(), "global_player",
                "{\"action\": \"playlist\", \"playlist\": [{\"url\": \"https://example.org/audio/lion-roar.mp3\", \"metadataOverrides\": {\"title\": \"Lion roar\"}}]}");
        // Polls for up to 50 rounds of 100 ms looper time plus 20 ms of real sleep, stopping once
        // the outgoing playlist is non-empty. The sleep gives other threads real time to run
        // between idles.
        for (int i = 0; i < 50 && GlobalPlayerService.getOutgoingPlaylistContainer().getOptionalValue(new UpdatableSet()).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        // Builds a call to globalPlayerPlaylist with no arguments, constructs it in an empty
        // immutable scope and reads its value. The value should be one item whose title override
        // matches the one set from script.
        List<?> playlist = ((ImmutableCollection<?>) NodeDefinitionParser.parseNodeDefinition(
                new JSONObject("{'node':'function','name':'globalPlayerPlaylist','args':[]}"))
                .construct(new VariableScopeContainer.Immutable(new VariableScope())).value(new UpdatableSet())).getValues();
        assertEquals(1, playlist.size());
        assertEquals("Lion roar", ((PlaybackDataType) playlist.get(0)).getDescription(new UpdatableSet()).getMetadataOverrides().getTitle());
    }
}
