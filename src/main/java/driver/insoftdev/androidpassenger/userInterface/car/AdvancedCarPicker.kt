/*
 * Shows the car types for a booking, either as a horizontally swiped pager or, when there is at
 * most one type, as a single price line. It also shows passenger, package, weight and
 * payment-method controls that read and write the booking held by BookingManager. update() must be
 * called with the car types first. It chooses which of the two layouts is visible, picks the
 * starting page and reports the selected car through carSelectedCallback. The price methods
 * (showPriceLoading, displayPriceError, displayBookingPrice) pick their target from carTypes.size.
 * The adapter keeps one shared loading/error/price state and applies it to every page it binds.
 */
package driver.insoftdev.androidpassenger.userInterface.car

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.AdvancedCarPickerBinding
import driver.insoftdev.androidpassenger.databinding.AdvancedCarPickerItemBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.interfaces.CarTypeCallback
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback
import driver.insoftdev.androidpassenger.interfaces.PaymentMethodCallback
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.model.booking.BookingCharge
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.model.enums.CSTransportType
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.booking.BookingDetailsDialog
import driver.insoftdev.androidpassenger.userInterface.booking.pricelist.PriceListDialogFragment

class AdvancedCarPicker @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout in initUI; every child view in this class is reached
     * through it.
     */
    lateinit var self : AdvancedCarPickerBinding
    /**
     * ViewPager2 adapter with one page per car type; its price state is a single set of fields
     * shared by all pages rather than kept per position, and onItemClick receives the tapped
     * page's position.
     */
    class AdvancedCarPickerAdapter(var carTypes : ArrayList<CarType>, val onItemClick : IntegerCallback?) : RecyclerView.Adapter<AdvancedCarPickerAdapter.ViewPagerHolder>() {

        /**
         * The setters below keep these three fields mutually exclusive: each one clears the other
         * two, so at most one of loading, error or price is active at a time.
         */
        var isLoading = false
        var currentPriceError: String? = null
        var currentPrice: Double? = null
        /**
         * Binding of whichever holder was bound last, which is not necessarily the page on screen;
         * updateCurrentView applies state only to this holder.
         */
        var currentView : AdvancedCarPickerItemBinding? = null

        /**
         * Keeps the passed list reference and rebinds every page; there is no diffing.
         */
        fun updateCars(carTypes : ArrayList<CarType>){
            this.carTypes = carTypes

            notifyDataSetChanged()
        }

        /**
         * showLoading(false) leaves all three fields cleared, so updateState then takes its hiding
         * branch.
         */
        fun showLoading(isLoading : Boolean){
            this.isLoading = isLoading
            currentPriceError = null
            currentPrice = null

            updateCurrentView()
        }

        fun showError(errorString : String){
            isLoading = false
            currentPrice = null
            currentPriceError = errorString

            updateCurrentView()
        }

        /**
         * A null or non-positive price counts as no price in updateState, which hides the page's
         * price container.
         */
        fun updatePrice(price: Double?){
            currentPriceError = null
            currentPrice = price
            isLoading = false

            updateCurrentView()
        }

        /**
         * Does nothing until the first page has been bound.
         */
        fun updateCurrentView(){
            if (currentView != null) updateState(currentView!!)
        }

        inner class ViewPagerHolder(val binding: AdvancedCarPickerItemBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * New pages start with every price view hidden and the texts empty; updateState reveals
         * them when the page is bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
            val binding = AdvancedCarPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            binding.carTypeLabel.setTextColor(ColorManager.labelsColor)
            binding.carPriceTextView.visibility = View.GONE
            binding.carPriceLoading.visibility = View.GONE
            binding.itemPriceContainer.visibility = View.GONE
            binding.carPriceLoading.setIndicatorColor(ColorManager.controlsColor)

            binding.carPriceTextView.text = ""
            binding.carTypeLabel.text =""

            return ViewPagerHolder(binding)
        }

        override fun getItemCount(): Int {
            return carTypes.size
        }

        /**
         * Makes all price views visible and clears the text, then picks one of three branches from
         * the shared state: loading, a positive price or an error, or nothing to show (for example
         * a price of 0.0 with no error), which hides the whole container. The text and colour are
         * filled in afterwards.
         */
        fun updateState(itemView: AdvancedCarPickerItemBinding){
            itemView.carPriceLoading.visibility = View.VISIBLE
            itemView.carPriceTextView.visibility = View.VISIBLE
            itemView.itemPriceContainer.visibility = View.VISIBLE

            itemView.carPriceTextView.text = ""

            // Because && binds tighter than ||, the middle branch condition reads as (price
            // present and > 0) or (error present).
            if (isLoading) {
                itemView.carPriceTextView.alpha = 1f
                // The 200 ms fade-out sets the text to GONE when it ends so it stops taking layout
                // space; onAnimationCancel does nothing, so a cancelled fade leaves the visibility
                // as it was.
                itemView.carPriceTextView.animate().alpha(0f).setDuration(200L)
                    .setInterpolator(AccelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(arg0: Animator) {}

                        override fun onAnimationRepeat(arg0: Animator) {}

                        override fun onAnimationEnd(arg0: Animator) {
                            itemView.carPriceTextView.visibility = View.GONE
                        }

                        override fun onAnimationCancel(arg0: Animator) {}
                    })
                    .start()

                // The spinner's alpha is reset to 0 first, so each loading call restarts the
                // fade-in from transparent.
                itemView.carPriceLoading.alpha = 0f
                itemView.carPriceLoading.animate().alpha(1f).setDuration(200L)
                    .setInterpolator(AccelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(arg0: Animator) {}

                        override fun onAnimationRepeat(arg0: Animator) {}

                        override fun onAnimationEnd(arg0: Animator) {
                            itemView.carPriceLoading.visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(arg0: Animator) {}
                    })
                    .start()

            } else if (currentPrice != null && currentPrice!! > 0 || currentPriceError != null) {
                itemView.carPriceLoading.visibility = View.GONE

                itemView.carPriceTextView.alpha = 0f
                itemView.carPriceTextView.animate().alpha(1f).setDuration(200L)
                    .setInterpolator(AccelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(arg0: Animator) {}

                        override fun onAnimationRepeat(arg0: Animator) {}

                        override fun onAnimationEnd(arg0: Animator) {
                            itemView.carPriceTextView.visibility = View.VISIBLE
                        }

                        override fun onAnimationCancel(arg0: Animator) {

                        }
                    })
                    .start()
            } else {
                itemView.itemPriceContainer.visibility = View.GONE
            }

            // While loading, the text stays empty. An error shows a fixed localized sentence in
            // the fail colour, and the actual error string appears only when the user taps it,
            // through GlobalNotifier.
            if (!isLoading) {
                if (currentPriceError != null) {
                    itemView.carPriceTextView.setTextColor(ColorManager.failColor)
                    itemView.carPriceTextView.text =
                        Localization.capitalizedSentence(R.string.price_request_failed)
                    itemView.carPriceTextView.setOnClickListener { GlobalNotifier.displayUserFailMessage(currentPriceError) }
                } else {
                    itemView.carPriceTextView.setTextColor(ColorManager.textColor)
                    // Clears any tap handler left by an earlier error state, since holders are
                    // reused across binds.
                    itemView.carPriceTextView.setOnClickListener(null)

                    if (currentPrice != null && currentPrice!! > 0) {
                        itemView.carPriceTextView.text = Utilities.formatPrice(currentPrice)
                    }
                }
            }
        }

        /**
         * Resets the image to the placeholder before calling loadImage, because the holder may
         * previously have shown another car.
         */
        override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
            val type = carTypes[position]

            holder.binding.carTypeImage.setImageResource(R.drawable.placeholder_car_icon)
            Utilities.loadImage(type.picturePath, holder.binding.carTypeImage)
            holder.binding.carTypeLabel.text = Utilities.capitalizeString(type.car_type)

            // Tags the page root by position, e.g. "View2" for the third car.
            holder.binding.root.tag = "View$position"
            // The position is captured at bind time and passed to onItemClick when the page is
            // tapped.
            holder.binding.root.setOnClickListener {
                onItemClick?.onComplete(position)
            }

            // Makes this holder the target of later state updates and applies the current shared
            // state to it straight away.
            currentView = holder.binding
            updateCurrentView()
        }
    }

    /**
     * Created in initUI with an empty list and filled by update.
     */
    lateinit var carPickerAdapter : AdvancedCarPickerAdapter

    /**
     * The list last passed to update. A size of at most 1 sends the price methods to the single
     * price views; otherwise pager positions index into this list.
     */
    var carTypes : ArrayList<CarType> = ArrayList()
    /**
     * Receives the selected car after update picks a page and again each time scrolling settles.
     */
    var carSelectedCallback : CarTypeCallback? = null

    init {
        initUI()
    }

    /**
     * Inflates with the layoutInflater of AppSettings' default activity, not this view's context,
     * and attaches the result to this layout.
     */
    fun initUI(){
        self = AdvancedCarPickerBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)

        ColorManager.setTintedImage(self.smallArrowLeft, R.drawable.small_arrow_left, ColorManager.labelsColor)
        ColorManager.setTintedImage(self.smallArrowRight, R.drawable.small_arrow_right, ColorManager.labelsColor)

        // The arrows are dimmed and hidden until updateArrows runs from update or a settled
        // scroll.
        self.smallArrowLeft.alpha = 0.4f
        self.smallArrowRight.alpha = 0.4f

        self.smallArrowLeft.visibility = View.GONE
        self.smallArrowRight.visibility = View.GONE

        self.priceProgressBar.setIndicatorColor(ColorManager.controlsColor)
        self.middleSeparatorLine.setBackgroundColor(ColorManager.labelsColor)

        self.paymentMethodValue.setTextColor(ColorManager.controlsColor)
        self.passengerLabel.setTextColor(ColorManager.controlsColor)
        self.passengerIcon.setIcon(R.string.fa_users_solid, 18, ColorManager.controlsColor, 2)
        self.packagesLabel.setTextColor(ColorManager.controlsColor)
        self.packagesIcon.setIcon(R.string.fa_box_solid, 18, ColorManager.controlsColor, 2)
        self.weightLabel.setTextColor(ColorManager.controlsColor)
        self.weightIcon.setIcon(R.string.fa_weight_hanging_solid, 18, ColorManager.controlsColor, 2)
        // When no payment method is chosen, the label falls back to the localized generic "payment
        // method" text.
        if (BookingManager.getInstance().chosenPaymentMethod == null) self.paymentMethodValue.text =
            Localization.capitalizeEachWord(R.string.payment_method)
        else self.paymentMethodValue.text = BookingManager.getInstance().chosenPaymentMethod.friendlyName

        // These labels are read from the booking only here and after BookingDetailsDialog confirms
        // a change.
        self.passengerLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
        self.packagesLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
        // Formats as value then symbol, e.g. weight 12 with symbol "kg" gives "12 kg".
        self.weightLabel.text = String.format("%s %s", BookingManager.getInstance().bookingObj.Booking.weight, AppSettings.getInstance().CSWeightSymbol)

        // On SQError.NoErr the chosen method is stored in BookingManager and shown; with any other
        // error both the booking and the label stay unchanged.
        self.paymentMethodContainer.setOnClickListener {
            PaymentManager.selectPaymentMethod(PaymentManager.paymentMethods, object: PaymentMethodCallback {
                override fun onComplete(paymentMethod: PaymentMethod?, errorString: String) {
                    if (errorString == SQError.NoErr){
                        BookingManager.getInstance().setPaymentMethod(paymentMethod)
                        self.paymentMethodValue.text = paymentMethod?.friendlyName
                    }
                }
            }, null)
        }

        // The passengers, weight and packages containers all open the same booking details dialog.
        self.passengersContainer.setOnClickListener {
            this.showBookingDetailsDialog()
        }

        self.weightContainer.setOnClickListener {
            this.showBookingDetailsDialog()
        }

        self.packagesContainer.setOnClickListener {
            this.showBookingDetailsDialog()
        }

        // A tap on any page opens the price list for the whole booking, whatever position was
        // tapped. When the user picks a car, its id and charge are written into the booking, the
        // pager scrolls with animation to that car's index, and its journey total is shown.
        carPickerAdapter = AdvancedCarPickerAdapter(ArrayList(), object : IntegerCallback {
            override fun onComplete(position: Int?) {
                val dialog = PriceListDialogFragment()
                dialog.booking = BookingManager.getInstance().bookingObj
                dialog.onSelect = { carType: CarType?, charge: BookingCharge? ->
                    val currentType = carTypes.first { it.id_type == carType?.id_type }

                    BookingManager.getInstance().bookingObj.Booking.id_car_type = currentType.id_type
                    BookingManager.getInstance().bookingObj.BookingCharge = charge

                    self.viewPager.setCurrentItem(carTypes.indexOf(currentType),true)
                    displayBookingPrice(charge?.total_journey)
                }
                dialog.show()
            }
        })

        self.viewPager.adapter = carPickerAdapter
        self.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Only onPageScrollStateChanged adds behaviour; the other two overrides just call super.
        self.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                // On drag start, pages switch to loading only when
                // checkForCompleteRouteAndNotify(false) reports a complete route. On idle, the
                // arrows are refreshed and the car at the current page is reported.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    if (BookingManager.getInstance().checkForCompleteRouteAndNotify(false)) {
                        carPickerAdapter.showLoading(true)
                    }
                }
                else if (state == ViewPager2.SCROLL_STATE_IDLE){
                    updateArrows(self.viewPager.currentItem, carTypes.size)

                    carSelectedCallback?.onComplete(carTypes[self.viewPager.currentItem])
                }
            }
        })
    }

    /**
     * Opens the details editor for the booking and selected car type; the labels are refreshed
     * from the booking only when the dialog reports true.
     */
    private fun showBookingDetailsDialog(){
        val dialog = BookingDetailsDialog(AppSettings.getDefaultContext())
        dialog.show(BookingManager.getInstance().bookingObj, BookingManager.getInstance().selectedCarType, object: BoolCallback {
            override fun onComplete(result: Boolean) {
                if (result){
                    self.passengerLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
                    self.packagesLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
                    self.weightLabel.text = String.format("%s %s", BookingManager.getInstance().bookingObj.Booking.weight, AppSettings.getInstance().CSWeightSymbol)
                }
            }
        })
    }

    /**
     * Delivery transport shows weight and packages and hides passengers; any other transport, or
     * no travel service, does the reverse. With more than one type, the start index comes from the
     * booking's car type, then the last saved car, then 0; an id not in the list also gives 0. For
     * example, ids [3, 7, 9] with no booking id and last saved 7 give index 1. With one or zero
     * types the adapter is emptied and no selection is reported.
     */
    fun update(carTypes: ArrayList<CarType>) {
        this.carTypes = carTypes

        if (BookingManager.getInstance().travelService != null && BookingManager.getInstance().travelService.transport_type.equals(CSTransportType.Delivery)){
            self.weightContainer.visibility = View.VISIBLE
            self.packagesContainer.visibility = View.VISIBLE
            self.passengersContainer.visibility = View.GONE
        } else {
            self.weightContainer.visibility = View.GONE
            self.packagesContainer.visibility = View.GONE
            self.passengersContainer.visibility = View.VISIBLE
        }

        if (carTypes.size > 1){
            carPickerAdapter.updateCars(carTypes)

            self.viewPagerContainer.visibility = View.VISIBLE
            self.priceContainer.visibility = View.GONE

            var carId = BookingManager.getInstance().bookingObj.Booking.id_car_type
            if (carId == null){
                val selectedCar = DefaultsManager.getLastSelectedCar()
                carId = selectedCar?.id_type
            }

            var index = 0
            if (carId != null){
                val currentCar = carTypes.firstOrNull { it.id_type == carId }
                if (currentCar != null) index = carTypes.indexOf(currentCar)
            }

            // The jump is not animated, so the arrows and the selection callback are updated
            // directly here instead of waiting for the scroll listener.
            self.viewPager.setCurrentItem(index, false)
            updateArrows(index, carTypes.size)

            carSelectedCallback?.onComplete(carTypes[index])
        }
        else {
            carPickerAdapter.updateCars(ArrayList())

            self.viewPagerContainer.visibility = View.GONE
            self.priceContainer.visibility = View.VISIBLE
        }

        // Shows the booking's stored total only when checkForValidBooking(false) passes.
        if (BookingManager.getInstance().checkForValidBooking(false)) {
            displayBookingPrice(BookingManager.getInstance().bookingObj.BookingCharge.total_journey)
        }
    }

    /**
     * INVISIBLE keeps the arrows' space in the layout. For size 3, index 0 hides only the left
     * arrow and index 2 hides only the right; for size 1, both are hidden.
     */
    fun updateArrows(index : Int, size : Int){
        self.smallArrowLeft.visibility = if (index == 0) View.INVISIBLE else View.VISIBLE
        self.smallArrowRight.visibility = if (index == size - 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The single layout swaps its text for the progress bar. The pager path sets the shared
     * loading state, then notifyDataSetChanged rebinds every page so each one picks it up, not
     * only currentView.
     */
    fun showPriceLoading(){
        if (carTypes.size <= 1) {
            self.priceTextView.visibility = View.GONE
            self.priceProgressBar.visibility = View.VISIBLE
        } else {
            carPickerAdapter.showLoading(true)
            carPickerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * In the single layout the error shows as a localized sentence in the fail colour, and the
     * message appears on tap; in pager mode it becomes the adapter's shared error state.
     */
    fun displayPriceError(errorString: String){
        if (carTypes.size <= 1) {
            self.priceContainer.visibility = View.VISIBLE

            self.priceTextView.visibility = View.VISIBLE
            self.priceProgressBar.visibility = View.GONE

            self.priceTextView.text = Localization.capitalizedSentence(R.string.price_request_failed)
            self.priceTextView.setTextColor(ColorManager.failColor)

            self.priceTextView.setOnClickListener {
                GlobalNotifier.displayUserFailMessage(errorString)
            }
        } else {
            carPickerAdapter.showError(errorString)
            carPickerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A null or non-positive price hides the whole single price container; in pager mode the
     * adapter hides each page's price container for the same values.
     */
    fun displayBookingPrice(price : Double?) {
        if (carTypes.size <= 1) {
            self.priceContainer.visibility = View.VISIBLE

            self.priceTextView.visibility = View.VISIBLE
            self.priceProgressBar.visibility = View.GONE

            // Removes any error tap handler and colour that displayPriceError may have left on the
            // shared text view.
            self.priceTextView.setOnClickListener(null)
            self.priceTextView.setTextColor(ColorManager.textColor)

            if (price != null && price > 0){
                self.priceContainer.visibility = View.VISIBLE
                self.priceTextView.text = Utilities.formatPrice(price)

                self.priceTextView.visibility = View.VISIBLE
            } else {
                self.priceContainer.visibility = View.GONE
            }
        }
        else {
            carPickerAdapter.updatePrice(price)
            carPickerAdapter.notifyDataSetChanged()
        }
    }
}
