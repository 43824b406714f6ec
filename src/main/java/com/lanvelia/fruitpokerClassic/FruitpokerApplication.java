/*
 * Application class that enables multidex and adds no behavior of its own.
 */
package com.lanvelia.fruitpokerClassic;

import androidx.multidex.MultiDexApplication;

public class FruitpokerApplication extends MultiDexApplication {
}
