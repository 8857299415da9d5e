/*
 * Holds picker settings, of which only isOutsideCancelable can be set from outside.
 */
package picker

open class PickerOptions{
    var title: String?=null
        private set
    var confirmText: String?=null
        private set
    var isOutsideCancelable=false
    var isCancelable=false
        private set
}
