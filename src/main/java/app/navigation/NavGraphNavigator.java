package app.navigation;

import androidx.navigation.m_2;
import androidx.navigation.n_2;

import kotlin.jvm.functions.Function1;

@m_2.b_2("navigation")
public final class NavGraphNavigator extends androidx.navigation.i_2 {
    public NavGraphNavigator(n_2 navigatorProvider) {
        super(navigatorProvider);
    }

    /**
     * Each call creates a new destination bound to this navigator.
     */
    @Override public androidx.navigation.h_2 a() {
        return new NavGraphDestination(this);
    }

    public static final class NavGraphDestination extends androidx.navigation.h_2 {
        public NavGraphDestination(m_2 navigator) {
            super(navigator);
        }

        /**
         * Nothing in this class assigns the transition fields, so each getter returns whatever the
         * field holds, null by default.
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
