/*
 * Builds a row of equal-width text buttons from a list of labels and keeps one of them styled as
 * selected. setOptions creates the buttons and gives each one a click listener. That listener
 * notifies optionSelected, records the index and restyles every button. Selecting from code uses
 * the same listener through callOnClick. textSize and spacing are read only while buttons are
 * built, but the colours and corner radii are read on each click.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager

class CustomSegmentedControl @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the index of the clicked button. It runs before selectedIndex is updated, so
     * reading selectedIndex inside it gives the previous choice.
     */
    var optionSelected: ((Int) -> Unit)? = null
    var selectedIndex:Int = 0
        private set
    var topCornerLeft:Int = 0
    var topCornerRight:Int = 0
    var bottomCornerLeft:Int = 0
    var bottomCornerRight:Int = 0
    var textSize: Float = 16F
    var spacing:Int = 0
    /**
     * Holds the buttons in display order. A button's position here is the index passed to
     * optionSelected.
     */
    private var buttons = arrayListOf<AppCompatTextView>()

    var selectedBackgroundColor:Int = ColorManager.controlsColor
    var unselectedBackgroundColor:Int = ColorManager.secondaryThemeColor
    var selectedTextColor:Int = ColorManager.secondaryThemeColor
    var unselectedTextColor:Int = ColorManager.controlsColor

    init {
        initUI()
    }

    fun initUI() {
    }

    fun setCornerRadius(radius:Int){
        topCornerLeft = radius
        topCornerRight = radius
        bottomCornerLeft = radius
        bottomCornerRight = radius
    }

    @JvmOverloads
    fun setOptions(options:List<String>, selected:Int = 0){
        this.removeAllViews()
        buttons.clear()

        for (option in options){
            val button = AppCompatTextView(context)
            button.gravity = Gravity.CENTER
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            button.text = option

            // Every button has weight 1, so the row's width is shared equally; for example, three
            // options get a third each after margins.
            val buttonLayout = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            buttonLayout.weight = 1F

            // Every button except the last gets an end margin of spacing dp, so gaps appear only
            // between buttons.
            if (options.indexOf(option) < options.size - 1){
                buttonLayout.marginEnd = Utilities.getPixelsFromDP(spacing)
            }
            this.addView(button, buttonLayout)
            buttons.add(button)
        }

        for (button in buttons) {
            button.setOnClickListener(
                object : OnClickListener {
                    override fun onClick(view: View?) {

                        optionSelected?.let { it(buttons.indexOf(button)) }
                        selectedIndex = buttons.indexOf(button)
                        for (b in buttons) {

                            // Only the first button takes the left radii and only the last takes
                            // the right radii, so the row forms one rounded shape. A single option
                            // gets all four corners.
                            val btnTopLeft = if (buttons.indexOf(b) == 0) topCornerLeft else 0
                            val btnBottomLeft = if (buttons.indexOf(b) == 0) bottomCornerLeft else 0
                            val btnTopRight = if (buttons.indexOf(b) == buttons.lastIndex) topCornerRight else 0
                            val btnBottomRight = if (buttons.indexOf(b) == buttons.lastIndex) bottomCornerRight else 0

                            // The selected button and the others pass the two background colours
                            // in swapped order and get opposite text colours.
                            if (b != button) {
                                ColorManager.setSimpleViewColor(b,unselectedBackgroundColor, selectedBackgroundColor, 0,
                                    btnTopLeft, btnTopRight, btnBottomRight, btnBottomLeft)
                                b.setTextColor(unselectedTextColor)
                            } else {
                                ColorManager.setSimpleViewColor(b,selectedBackgroundColor, unselectedBackgroundColor, 0,
                                    btnTopLeft, btnTopRight, btnBottomRight, btnBottomLeft)
                                b.setTextColor(selectedTextColor)
                            }
                        }

                    }
                })
        }
        // Clicking the initial button styles every button and notifies optionSelected. selected
        // must be an index into options, so an empty list throws here.
        buttons[selected].callOnClick()

    }

    fun selectButton(index:Int){
        if (index < buttons.size){
            buttons[index].callOnClick()
        }
    }

    // Selects a button without notifying optionSelected
    fun setSelected(index:Int){

        if (index < buttons.size){
            // The callback is saved, cleared for the click and then restored, so the restyling and
            // the selectedIndex update still happen.
            val current = this.optionSelected
            optionSelected = null
            buttons[index].callOnClick()
            optionSelected = current
        }
    }

    fun setTitle(title:String, index:Int){

        if (index >= 0 && index < buttons.size){
            buttons[index].text = title
        }

    }
}
