/*
 * Registers a graph navigator under the name "navigation" whose createDestination returns a
 * NavGraphDestination instead of a plain NavGraph. NavGraphDestination is a NavGraph that also
 * carries enter, exit, pop enter and pop exit transition functions, each readable through a
 * getter.
 */
package app.navigation;

import androidx.navigation.NavGraph;
import androidx.navigation.Navigator;
import androidx.navigation.NavigatorProvider;

import kotlin.jvm.functions.Function1;

@Navigator.Name("navigation")
public final class NavGraphNavigator extends androidx.navigation.NavGraphNavigator {
    public NavGraphNavigator(NavigatorProvider navigatorProvider) {
        super(navigatorProvider);
    }

    @Override public NavGraph createDestination() {
        return new NavGraphDestination(this);
    }

    public static final class NavGraphDestination extends NavGraph {
        public NavGraphDestination(Navigator navigator) {
            super(navigator);
        }

        /**
         * Nothing in this class assigns the four transition fields, so a newly created destination
         * reports null for each of them.
         */
        private Function1 enterTransition;
        public final Function1 getEnterTransition() {
            return enterTransition;
        }
        private Function1 exitTransition;
        public final Function1 getExitTransition() {
            return exitTransition;
        }
        private Function1 popEnterTransition;
        public final Function1 getPopEnterTransition() {
            return popEnterTransition;
        }
        private Function1 popExitTransition;
        public final Function1 getPopExitTransition() {
            return popExitTransition;
        }
    }
}
