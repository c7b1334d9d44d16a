/*
 * Shows a paged tutorial dialog. Callers pass the page list to show, then onCreateView builds one
 * indicator dot per page and a ViewPager2 that uses the nested adapter. Each time a page is
 * selected, the dot for that page is filled and the label switches between skip and done. The
 * label and dialog background are also recolored from the page's optional hex colors, and the
 * label's click handler is set again. tutorialPages and dots are shared by onCreateView, the page
 * callback and updateDotLayout, so the pages must be assigned before the view is created;
 * show(pages) does this by setting them first. Closing from the last page stores an identifier for
 * the page set under a fixed key.
 */
package driver.insoftdev.androidpassenger.userInterface.profile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.TutorialDialogLayoutBinding
import driver.insoftdev.androidpassenger.databinding.TutorialPageBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.model.TutorialPage
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment

class TutorialDialogFragment : BaseDialogFragment() {
    /**
     * Pages to display. They are read when the view is built and on every page selection, so they
     * must be filled before the dialog's view is created.
     */
    var tutorialPages: ArrayList<TutorialPage> = ArrayList()
    /**
     * Indicator dots in page order, so a dot's index in this list matches the ViewPager2 position
     * that updateDotLayout receives.
     */
    var dots: ArrayList<ImageView> = ArrayList()

    /**
     * Assigns the pages before calling show, so onCreateView can use them for the dots and the
     * adapter.
     */
    fun show(tutorialPages: ArrayList<TutorialPage>) {
        this.tutorialPages = tutorialPages
        show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val self = TutorialDialogLayoutBinding.inflate(inflater)
        self.skipLabel.setTextColor(ColorManager.controlsColor)
        // Adds one 15 dp dot with 2 dp margins per page, each starting empty. With an empty list,
        // no dots appear and the pager has no pages.
        for (p in tutorialPages) {
            val dot = ImageView(context)
            dot.setImageResource(R.drawable.simple_empty_dot_icon)
            ColorManager.setColorForImageView(dot, Color.LTGRAY)
            val dotLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                Utilities.getPixelsFromDP(15),
                Utilities.getPixelsFromDP(15)
            )
            dotLayoutParams.setMargins(
                Utilities.getPixelsFromDP(2),
                Utilities.getPixelsFromDP(2),
                Utilities.getPixelsFromDP(2),
                Utilities.getPixelsFromDP(2)
            )
            self.dotsLayout.addView(dot, dotLayoutParams)
            dots.add(dot)
        }
        val adapter = TutorialPageAdapter(tutorialPages)
        self.viewPager.adapter = adapter
        self.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Only onPageSelected adds behavior; the other two overrides just call super.
        self.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateDotLayout(position)
                // On the last page, for example position 2 of 3 pages, the label reads done; on
                // any earlier page it reads skip.
                if (position == tutorialPages.size - 1) {
                    self.skipLabel.setText(Localization.capitalizedSentence(R.string.done))
                } else {
                    self.skipLabel.setText(Localization.capitalizedSentence(R.string.skip))
                }
                // A null page color falls back to the theme color. A non-null one goes through
                // Color.parseColor, which throws IllegalArgumentException for a string it cannot
                // parse.
                self.skipLabel.setTextColor(
                    tutorialPages[position].textColor?.let { Color.parseColor(it) } ?: ColorManager.controlsColor
                )
                self.root.setBackgroundColor(
                    tutorialPages[position].backgroundColor?.let { Color.parseColor(it) } ?: ColorManager.secondaryThemeColor
                )
                // The listener is replaced on every selection, so it holds the currently selected
                // position. Tapping dismisses on every page.
                self.skipLabel.setOnClickListener {
                    dismiss()
                    // Remember the tutorial as seen only when closed from the last page
                    if (position == tutorialPages.size - 1) {
                        // Saves the identifier built from the whole page list under the fixed
                        // CSTutorialKey entry, after dismiss has already been requested.
                        DefaultsManager.writeStringToFile(
                            TutorialPage.getUniqueIdentifier(tutorialPages),
                            "CSTutorialKey"
                        )
                    }
                }
            }
        })
        return self.root
    }

    /**
     * Fills the dot at position and empties all the others, tinting each one light gray in both
     * cases. For example, with 3 dots and position 1, only the middle dot is full.
     */
    internal fun updateDotLayout(position: Int) {
        for (dot in dots) {
            if (dots.indexOf(dot) == position) {
                dot.setImageResource(R.drawable.simple_full_dot_icon)
                ColorManager.setColorForImageView(dot, Color.LTGRAY)
            } else {
                dot.setImageResource(R.drawable.simple_empty_dot_icon)
                ColorManager.setColorForImageView(dot, Color.LTGRAY)
            }
        }
    }


    /**
     * Binds each TutorialPage to a page view. ViewPager2 shows one item per position, and
     * getItemCount gives the page count.
     */
    class TutorialPageAdapter(val pages: ArrayList<TutorialPage>) :
        RecyclerView.Adapter<TutorialPageAdapter.ViewPagerHolder>() {
        inner class ViewPagerHolder(val binding: TutorialPageBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * Sets the default colors and center-crop scaling once per created holder;
         * onBindViewHolder then overrides the colors for each page.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
            val self = TutorialPageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            self.titleLabel.setTextColor(ColorManager.textColor)
            self.messageLabel.setTextColor(ColorManager.labelsColor)
            self.image.setScaleType(ImageView.ScaleType.CENTER_CROP)
            return ViewPagerHolder(self)
        }

        override fun getItemCount(): Int {
            return pages.size
        }

        /**
         * Both branches of every optional field are handled because holders are reused for other
         * positions. A null image gets the placeholder, a null title or message hides its label,
         * and null colors restore the theme defaults, so no value from an earlier page carries
         * over.
         */
        override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
            val page = pages[position]
            if (page.image != null) {
                Utilities.loadImage(
                    page.image, holder.binding.image
                )
            } else {
                holder.binding.image.setImageResource(R.drawable.placeholder_car_icon)
            }
            if (page.title != null) {
                holder.binding.titleLabel.text = page.title
                holder.binding.titleLabel.visibility = View.VISIBLE
            } else {
                holder.binding.titleLabel.visibility = View.GONE
            }
            if (page.message != null) {
                holder.binding.messageLabel.text = page.message
                holder.binding.messageLabel.visibility = View.VISIBLE
            } else {
                holder.binding.messageLabel.visibility = View.GONE
            }
            if (page.backgroundColor != null) {
                holder.binding.root.setBackgroundColor(Color.parseColor(page.backgroundColor))
            } else {
                holder.binding.root.setBackgroundColor(ColorManager.secondaryThemeColor)
            }
            if (page.textColor != null) {
                holder.binding.titleLabel.setTextColor(Color.parseColor(page.textColor))
                holder.binding.messageLabel.setTextColor(Color.parseColor(page.textColor))
            } else {
                holder.binding.titleLabel.setTextColor(ColorManager.textColor)
                holder.binding.messageLabel.setTextColor(ColorManager.labelsColor)
            }
        }
    }
}
