/*
 * Adds one Compose destination to a navigation graph that is being built. buildNavGraph gets the
 * ComposeNavigator from the graph builder's provider and creates a destination builder for the
 * route and content function. It then copies in the arguments, deep links and four transition
 * functions, and registers the destination with the graph builder. buildNavGraph$default fills in
 * defaults chosen by a bit mask and then forwards to buildNavGraph.
 */
package app.navigation;

import androidx.navigation.NamedNavArgument;
import androidx.navigation.NavDeepLink;
import androidx.navigation.compose.ComposeNavigator;
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder;

import kotlin.collections.CollectionsKt;

import androidx.navigation.NavGraphBuilder;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public abstract class NavGraphBuilders {
    public final static void buildNavGraph(final androidx.navigation.NavGraphBuilder navGraphBuilder,
                                           String route,
                                           List<NamedNavArgument> namedNavArgumentList,
                                           List<NavDeepLink> navArgumentList,
                                           Function1 enterTransition,
                                           Function1 exitTransition,
                                           Function1 popEnterTransition,
                                           Function1 popExitTransition,
                                           Function4 contentModifier) {
        // The provider must already hold a ComposeNavigator, because the destination builder is
        // tied to that navigator instance.
        final ComposeNavigator composeNavigator = (ComposeNavigator) navGraphBuilder.getProvider().getNavigator(ComposeNavigator.class);
        final ComposeNavigatorDestinationBuilder destinationBuilder = new ComposeNavigatorDestinationBuilder(composeNavigator, route, contentModifier);

        // Each NamedNavArgument is unpacked into its name and its argument, because the builder
        // takes them as two separate values.
        for (NamedNavArgument argument: namedNavArgumentList) {
            destinationBuilder.argument(argument.getName(), argument.getArgument());
        }

        for (NavDeepLink deepLink : navArgumentList) {
            destinationBuilder.deepLink(deepLink);
        }

        // All four transitions, including null ones, are set before the builder is passed to
        // destination, which builds the destination from the builder's current state.
        destinationBuilder.setEnterTransition(enterTransition);
        destinationBuilder.setExitTransition(exitTransition);
        destinationBuilder.setPopEnterTransition(popEnterTransition);
        destinationBuilder.setPopExitTransition(popExitTransition);

        navGraphBuilder.destination(destinationBuilder);
    }

    /**
     * Each set bit in mask replaces one parameter with its default: 2 gives an empty argument
     * list, 4 an empty deep link list, 8 a null enter transition and 0x10 a null exit transition.
     */
    public static void buildNavGraph$default(NavGraphBuilder navGraphBuilder, String route, List<NamedNavArgument> namedNavArgumentList, List<NavDeepLink> navArgumentList, Function1 enterTransition, Function1 exitTransition, Function1 popEnterTransition, Function1 popExitTransition, Function4 contentModifier, int mask, Object obj) {
        List navArgumentList2;
        if ((mask & 2) != 0) {
            navArgumentList2 = CollectionsKt.emptyList();
        } else {
            navArgumentList2 = namedNavArgumentList;
        }
        List navArgumentList3;
        if ((mask & 4) != 0) {
            navArgumentList3 = CollectionsKt.emptyList();
        } else {
            navArgumentList3 = navArgumentList;
        }
        Function1 enterTransition2;
        if ((mask & 8) != 0) {
            enterTransition2 = null;
        } else {
            enterTransition2 = enterTransition;
        }
        Function1 exitTransition2;
        if ((mask & 0x10) != 0) {
            exitTransition2 = null;
        } else {
            exitTransition2 = exitTransition;
        }
        // Bits 0x20 and 0x40 make the pop transitions reuse the enter and exit values already
        // resolved above. With mask 0x28, enter becomes null and pop enter follows it to null.
        // With mask 0x20 alone, the caller's enter transition is copied into pop enter.
        buildNavGraph(navGraphBuilder, route, navArgumentList2, navArgumentList3, enterTransition2, exitTransition2, (mask & 0x20) != 0 ? enterTransition2 : popEnterTransition, (mask & 0x40) != 0 ? exitTransition2 : popExitTransition, contentModifier);
    }
}
