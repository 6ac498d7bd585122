/*
 * Common contract for lesson parts: each supplies one view to display.
 */
package com.bralaria.babysamples.view;

import android.view.View;

interface Part {
    View getView();
}
