/*
 * Shows a row of edit fields for entering a code with one character per field. setup builds the
 * fields and gives each a text watcher that sends every change to textChanged. textChanged moves
 * focus forward or back, pushes extra characters into the next field, and then calls completed or
 * onEdit with the joined text. Text changes made from code are wrapped in pausewatcher so the
 * watcher returns at once instead of recursing. The styling methods act only on fields that
 * already exist, so they must be called after setup.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.drawable.DrawableCompat

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class DigiTextField @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One field per digit in left-to-right order; getText joins their text in this order.
     */
    var fields = ArrayList<AppCompatEditText>()
    var completed: ((String) -> Unit)? = null
    var onEdit: (() -> Unit)? = null
    /**
     * While this is true, textChanged returns immediately; each setText made from code sets it
     * first.
     */
    var pausewatcher = false

    init {
        initUI()
    }

    fun initUI(){
        orientation = HORIZONTAL

    }

    fun setup(nrDigits:Int, completed:((String) -> Unit), onEdit:(() -> Unit)){

        this.completed = completed
        this.onEdit = onEdit

        this.removeAllViews()
        fields.clear()

        // Calling setup again drops the old fields and callbacks and builds nrDigits new ones. A
        // count of zero or less leaves the row empty.
        for (i in 1..nrDigits) {

            val field = AppCompatEditText(context)
            field.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    textChanged(field)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })

            field.textAlignment = TEXT_ALIGNMENT_CENTER
            val layout = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Only fields after the first get a 20dp start margin.
            if (fields.size > 0){
                layout.marginStart = Utilities.getPixelsFromDP(20)
            }
            this.addView(field, layout)
            fields.add(field)

            configureInput(field)
        }
    }

    fun configureInput(editText: AppCompatEditText){
        editText.setBackgroundResource(R.drawable.edit_text_line_background)

        editText.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // The drawable is loaded again on each focus change. It is tinted controlsColor
                // while the field has focus and labelsColor otherwise.
                val background = AppCompatResources.getDrawable(AppSettings.getDefaultContext(), R.drawable.edit_text_line_background)
                val wrapperDrawable = DrawableCompat.wrap(background!!)
                DrawableCompat.setTint(wrapperDrawable, if (hasFocus) ColorManager.controlsColor else ColorManager.labelsColor)
                editText.background = wrapperDrawable
            }
        }
    }

    // Moves focus between the digit fields and spills extra characters into the next field
    fun textChanged(textField:AppCompatEditText){
        if (pausewatcher)
            return

        // A field that is not found in fields falls back to index 0.
        val index = fields.firstOrNull {textField == it}?.let { fields.indexOf(it) } ?: 0
        if (textField.text?.length == 1)
        {
            if (index < fields.size - 1) {
                fields[index + 1].requestFocus()
            }

        }
        else if (textField.text?.length!! > 1)
        {
            // When the last field overflows, it keeps only the newest character and the keyboard
            // is hidden. For example, typing 9 into a last field that holds 4 leaves 9.
            if (index == fields.size - 1){
                Utilities.dismissKeyboard(textField)
                pausewatcher = true
                textField.setText(textField.text.toString().last().toString())
                pausewatcher = false
            }
            else {
                // In any other field, the newest character moves to the next field, replacing what
                // it held, and focus follows. For example, typing 7 into field 0 when it holds 3
                // leaves 3 there and 7 in field 1.
                val next = fields[index+1]
                pausewatcher = true
                next.setText(textField.text.toString().last().toString())
                next.requestFocus()
                textField.setText(textField.text.toString().dropLast(1))
                pausewatcher = false
            }
        }
        else if (index > 0)
        {
            // An empty field, such as after a deletion, sends focus back to the previous field.
            fields[index - 1].requestFocus()
        }

        // completed fires only when every field set up holds its digit. Any other length fires
        // onEdit instead.
        if (getText().length == fields.size){
            completed?.let { it(getText()) }
        }else{
            onEdit?.let { it() }
        }

    }

    fun clear(){
        for (field in fields) {
            // Pausing the watcher keeps clearing from moving focus or calling completed or onEdit.
            pausewatcher = true
            field.setText("")
            pausewatcher = false
        }
    }

    fun setTextSize(size:Float){
        for (field in fields) {
            field.setTextSize(TypedValue.COMPLEX_UNIT_SP,size)
            // The width in dp equals the text size; for example, 24f makes each field 24dp wide.
            field.width = Utilities.getPixelsFromDP(size.toInt())
        }
    }

    fun setTextColor(color : Int) {
        for (field in fields) {
            field.setTextColor(color)
        }
    }

    fun getText():String{
        return fields.map{ field -> field.text.toString()}.joinToString("")
    }
}
