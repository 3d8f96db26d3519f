/*
 * Checks two Kotlin helpers. NavGraphBuilders.buildNavGraph must add composable destinations, with
 * their typed arguments and deep links, to a graph built under NavGraphNavigator.
 * ViewModelFactoryKt.createViewModel must give one ViewModel per owner, class and key. Counter is
 * a bare ViewModel that other tests also use as the type to create.
 */
package app.navigation

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.NavigatorProvider
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import app.viewmodel.compose.ViewModelFactoryKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

class Counter : ViewModel()

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavigationPiecesTest {

    @Test
    fun graphBuilderAddsComposableDestinationsUnderTheGraphNavigator() {
        val provider = NavigatorProvider()
        // NavGraphBuilder looks its navigators up in this provider, so both must be added before
        // the builder runs.
        provider.addNavigator(ComposeNavigator())
        provider.addNavigator(NavGraphNavigator(provider))
        val builder = NavGraphBuilder(provider, "home", null)
        // The content ignores its four arguments, since only the shape of the graph is checked.
        val content = { _: Any?, _: Any?, _: Any?, _: Any? -> }
        NavGraphBuilders.buildNavGraph(
            builder, "item/{id}",
            listOf(navArgument("id") { type = NavType.IntType }),
            listOf(navDeepLink { uriPattern = "app://item/{id}" }),
            null, null, null, null, content
        )
        // This goes through the Kotlin default-arguments entry point. Mask 0x7E sets bits 1 to 6,
        // so the six parameters passed as null between the route and the content take their
        // defaults; the final null is the entry point's marker argument.
        NavGraphBuilders.`buildNavGraph$default`(builder, "home", null, null, null, null, null, null, content, 0x7E, null)
        val graph = builder.build()

        assertTrue(graph is NavGraphNavigator.NavGraphDestination)
        // Destinations are found by their route string.
        val item = graph.findNode("item/{id}") as ComposeNavigator.Destination
        assertEquals(NavType.IntType, item.arguments["id"]!!.type)
        assertTrue(item.hasDeepLink(Uri.parse("app://item/7")))
        assertNotNull(graph.findNode("home") as ComposeNavigator.Destination)
    }

    @Test
    fun createViewModelKeepsOneInstancePerKey() {
        val owner = object : ViewModelStoreOwner {
            override val viewModelStore = ViewModelStore()
        }
        // With a null key the store entry depends only on the class, so the second call returns
        // the same instance, while the key "other" gets a separate one.
        val first = ViewModelFactoryKt.createViewModel(owner, Counter::class, null, null, CreationExtras.Empty)
        assertTrue(first is Counter)
        assertSame(first, ViewModelFactoryKt.createViewModel(owner, Counter::class, null, null, CreationExtras.Empty))
        assertNotSame(first, ViewModelFactoryKt.createViewModel(owner, Counter::class, "other", null, CreationExtras.Empty))
    }
}
