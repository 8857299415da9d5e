/*
 * Creates picker builders for a Context, returning a new TimeBuilder or WheelBuilder on each call.
 */
package picker

import android.content.Context
import com.talberel.huadesign.picker.internal.TimeBuilder
import com.talberel.huadesign.picker.internal.WheelBuilder

object PickerFactory{
    fun createTimeBuilder(context: Context): TimeBuilder{
        return TimeBuilder(context)
    }
    fun createWheelBuilder(context: Context): WheelBuilder{
        return WheelBuilder(context)
    }
}
