package com.mirilix.DevMenu

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The dev menu's list of environments.
 */
class DevMenuArrayAdapter(context: Context, resource: Int, environments: Array<DevEnvironment>) :
    ArrayAdapter<DevEnvironment>(context, resource, environments)
