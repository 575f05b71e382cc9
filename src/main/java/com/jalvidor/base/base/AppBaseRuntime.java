package com.jalvidor.base.base;

import com.jalvidor.lib.core.AppRuntime;

/**
 * The app's runtime type as the screens see it; {@link BusinessRuntime} is the one in use.
 */
public abstract class AppBaseRuntime extends AppRuntime {
}
