/*
 * Empty StateHolder subclass, used as the activity-scoped view model.
 */
package com.branelin.web

import com.branelin.base.architecture.ui.page.StateHolder

class WebFragmentContainerState : StateHolder()
