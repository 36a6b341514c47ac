/*
 * Lets the user edit daily food targets in one of two ways. In the macros-first section the user
 * types grams and the presenter works out calories. In the calories-first section the user types a
 * calorie total and picks percentages, and the presenter works out grams. User input from text
 * watchers, number pickers and clicks goes to the presenter, which sends formatted values back
 * through the show methods. The four fields hold layout heights and one-shot flags that are
 * captured on the first layout pass and then used by the expand and collapse animations.
 * onViewCreated must register the listeners and the layout hooks before it calls loadContent.
 */
package dk.dalnodor.macros.modules.profile.edit_food_targets

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.tools.Utility

/**
 * Here we allow the user to edit the Macros and Calories targets.
 */
class EditFoodTargetsFragment : MvpFragment<EditFoodTargetsView, EditFoodTargetsPresenter>(),
    EditFoodTargetsView, View.OnClickListener, TextWatcher,
    NumberPicker.OnValueChangeListener {

    /**
     * Measured height of the macros-first section, captured in its first layout callback. It is
     * the distance the calories header moves down when the section opens, and it stays 0 until
     * that callback runs.
     */
    var macrosFirstLayoutHeight = 0f

    /**
     * Height of the calories-first section, recorded once in its first layout callback.
     */
    var caloriesFirstLayoutHeight = 0f

    /**
     * A layout-change listener fires on every layout pass, so this flag limits the setup to the
     * first pass. Without it, the calories header would be pulled up by the section height again
     * on each relayout.
     */
    var firstMacrosLayoutChange = true

    /**
     * Same one-shot guard for the calories-first layout listener, so its collapse and
     * repositioning happen only once.
     */
    var firstCaloriesLayoutChange = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.profile_fragment_edit_food_targets,
            container,
            false
        )
    }

    //region Template functions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All seven days start checked, so saving without touching them applies the targets to
        // every day of the week.
        this.requireView().findViewById<CheckBox>(R.id.cbMon).isChecked = true
        this.requireView().findViewById<CheckBox>(R.id.cbTue).isChecked = true
        this.requireView().findViewById<CheckBox>(R.id.cbWed).isChecked = true
        this.requireView().findViewById<CheckBox>(R.id.cbThu).isChecked = true
        this.requireView().findViewById<CheckBox>(R.id.cbFri).isChecked = true
        this.requireView().findViewById<CheckBox>(R.id.cbSat).isChecked = true
        this.requireView().findViewById<CheckBox>(R.id.cbSun).isChecked = true

        // The headers and save buttons all share this fragment as their click listener, and
        // onClick tells them apart by view id.
        this.requireView().findViewById<LinearLayout>(R.id.macrosFirstHeader).setOnClickListener(this)
        this.requireView().findViewById<Button>(R.id.macrosFirstSave).setOnClickListener(this)
        // All watched edit fields share one afterTextChanged, which recomputes both sections
        // whichever field changed.
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstProtein).addTextChangedListener(this)
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstCarbohydrates).addTextChangedListener(this)
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstFat).addTextChangedListener(this)

        this.requireView().findViewById<TextView>(R.id.caloriesFirstHeader).setOnClickListener(this)
        this.requireView().findViewById<Button>(R.id.caloriesFirstSave).setOnClickListener(this)
        this.requireView().findViewById<TextInputEditText>(R.id.caloriesFirstCalories).addTextChangedListener(this)

        // Each picker holds a percentage from 0 to 100. The three are independent, so their total
        // can go above 100, which showCaloriesFirstTotalPercent then highlights.
        this.requireView().findViewById<NumberPicker>(R.id.proteinNumberPicker).minValue = 0
        this.requireView().findViewById<NumberPicker>(R.id.proteinNumberPicker).maxValue = 100
        this.requireView().findViewById<NumberPicker>(R.id.proteinNumberPicker)
            .setOnValueChangedListener(this)

        this.requireView().findViewById<NumberPicker>(R.id.carbohydrateNumberPicker).minValue = 0
        this.requireView().findViewById<NumberPicker>(R.id.carbohydrateNumberPicker).maxValue = 100
        this.requireView().findViewById<NumberPicker>(R.id.carbohydrateNumberPicker)
            .setOnValueChangedListener(this)

        this.requireView().findViewById<NumberPicker>(R.id.fatNumberPicker).minValue = 0
        this.requireView().findViewById<NumberPicker>(R.id.fatNumberPicker).maxValue = 100
        this.requireView().findViewById<NumberPicker>(R.id.fatNumberPicker)
            .setOnValueChangedListener(this)

        // The layout hooks are added before the view's first layout pass, so the listeners see
        // that pass and can measure the sections.
        initMacrosFirstLayout()
        initCaloriesFirstLayout()

        // Called last so the watchers are already in place. Values the presenter pushes into
        // watched edit fields through setText then trigger afterTextChanged, which fills in the
        // derived values too.
        presenter.loadContent()
    }

    override fun createPresenter(): EditFoodTargetsPresenter {
        return EditFoodTargetsPresenter()
    }

    /**
     * setText fires the registered TextWatcher, so loading a protein value also recomputes both
     * sections' derived values.
     */
    override fun showMacrosFirstProtein(amount: String) {
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstProtein)
            .setText(amount)
    }

    override fun showMacrosFirstCarbohydrates(amount: String) {
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstCarbohydrates)
            .setText(amount)
    }

    override fun showMacrosFirstFat(amount: String) {
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstFat)
            .setText(amount)
    }

    /**
     * Fiber and sugar have no watcher, so setting them here triggers no recalculation. They are
     * only read back on save.
     */
    override fun showMacrosFirstFiber(amount: String) {
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstFiber)
            .setText(amount)
    }

    override fun showMacrosFirstSugar(amount: String) {
        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstSugar)
            .setText(amount)
    }

    /**
     * Output-only field showing the calories worked out from the typed grams.
     */
    override fun showMacrosFirstCalories(amount: String) {
        this.requireView().findViewById<TextView>(R.id.macrosFirstCalories).text = amount
    }

    /**
     * Output-only gram amount derived from calories and the protein percentage. onClick reads it
     * back as the protein amount for a calories-first save.
     */
    override fun showCaloriesFirstProtein(amount: String) {
        this.requireView().findViewById<TextView>(R.id.caloriesFirstProtein).text = amount
    }

    override fun showCaloriesFirstCarbohydrates(amount: String) {
        this.requireView().findViewById<TextView>(R.id.caloriesFirstCarbohydrates).text = amount
    }

    override fun showCaloriesFirstFat(amount: String) {
        this.requireView().findViewById<TextView>(R.id.caloriesFirstFat).text = amount
    }

    /**
     * Shows the value with a trailing percent sign. Any value above 100 uses colorExceeded, while
     * exactly 100 or less uses colorPrimary, so 101 turns the text to the exceeded colour and 100
     * does not.
     */
    @SuppressLint("SetTextI18n")
    override fun showCaloriesFirstTotalPercent(amount: Int) {
        this.requireView().findViewById<TextView>(R.id.caloriesFirstTotalPercent).text =
            "$amount%"

        if (amount > 100) {
            this.requireView().findViewById<TextView>(R.id.caloriesFirstTotalPercent).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorExceeded
                )
            )
        } else {
            this.requireView().findViewById<TextView>(R.id.caloriesFirstTotalPercent).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
        }
    }

    /**
     * Fills the water target field, which onClick reads back on every click.
     */
    override fun showWaterTarget(amount: String) {
        this.requireView().findViewById<TextInputEditText>(R.id.waterTarget).setText(amount)
    }

    //endregion

    //region Animations

    /**
     * We use this alongside onLayoutChangeListener to get our heights.
     */
    private fun initMacrosFirstLayout() {
        // On the first layout pass the section is measured, made fully transparent, and the
        // calories header is pulled up by the measured height so the section looks collapsed. With
        // a 400 px section, the header moves up 400 px. A delayed toggle then opens the section
        // again, because alpha is 0 and not 1.
        this.requireView().findViewById<LinearLayout>(R.id.macrosFirstLayout)
            .addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                if (firstMacrosLayoutChange) {
                    firstMacrosLayoutChange = false

                    macrosFirstLayoutHeight = v.height.toFloat()

                    this.requireView().findViewById<LinearLayout>(R.id.macrosFirstLayout).alpha = 0f
                    this.requireView().findViewById<TextView>(R.id.caloriesFirstHeader).y -=
                        macrosFirstLayoutHeight

                    // The 300 ms delay lets the first layout pass finish before the open animation
                    // begins. view may be null if the fragment is torn down first, when posting or
                    // when the delay ends, in which case the toggle is skipped.
                    this.view?.postDelayed(
                        { if (this.view != null) this.toggleMacrosFirstLayout() }, 300
                    )
                }
            }
    }

    /**
     * We use this alongside onLayoutChangeListener to get our heights.
     */
    private fun initCaloriesFirstLayout() {
        // On the first pass the calories section is made transparent and GONE. Its y is then set
        // to the macros header's bottom plus the calories header's height, just under the header.
        // For example, a bottom of 120 and a header height of 48 give y = 168.
        this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout)
            .addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                if (firstCaloriesLayoutChange) {
                    firstCaloriesLayoutChange = false

                    caloriesFirstLayoutHeight = v.height.toFloat()

                    this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).alpha = 0f
                    this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).visibility = View.GONE
                    this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).y =
                        this.requireView().findViewById<LinearLayout>(R.id.macrosFirstHeader).bottom.toFloat() +
                                this.requireView().findViewById<TextView>(R.id.caloriesFirstHeader).height
                }
            }
    }

    /**
     * Only an alpha of exactly 1 counts as open. A tap during a fade, while alpha is between 0 and
     * 1, is treated as closed and opens the section.
     */
    private fun toggleMacrosFirstLayout() {
        if (this.requireView().findViewById<LinearLayout>(R.id.macrosFirstLayout).alpha == 1f) {
            hideMacrosFirstLayout()
        } else {
            showMacrosFirstLayout()
        }
    }

    /**
     * Collapses the calories section first so only one section is open. It slides the calories
     * header down to the macros header bottom plus the measured height, for example 120 + 400 =
     * 520. The section fades in after 100 ms so the header has started moving first.
     */
    private fun showMacrosFirstLayout() {
        hideCaloriesFirstLayout()

        this.requireView().findViewById<TextView>(R.id.caloriesFirstHeader).animate()
            .y(
                this.requireView().findViewById<LinearLayout>(R.id.macrosFirstHeader).bottom +
                        macrosFirstLayoutHeight
            )
            .setDuration(250)

        // The delayed fade reads view again and returns early if the fragment's view has been
        // destroyed during the 100 ms wait.
        this.view?.postDelayed(
            {
                (this.view ?: return@postDelayed).findViewById<LinearLayout>(R.id.macrosFirstLayout).animate()
                    .alpha(1f).setDuration(250)
            }, 100
        )
    }

    /**
     * Slides the calories header back up to sit right under the macros header. The macros section
     * only fades to alpha 0 and keeps its place in the layout, unlike the calories section, which
     * becomes GONE.
     */
    private fun hideMacrosFirstLayout() {
        this.requireView().findViewById<TextView>(R.id.caloriesFirstHeader).animate()
            .y(
                this.requireView().findViewById<LinearLayout>(R.id.macrosFirstHeader).bottom.toFloat()
            )
            .setDuration(250)

        this.requireView().findViewById<LinearLayout>(R.id.macrosFirstLayout).animate()
            .alpha(0f).setDuration(100)
    }

    /**
     * Uses the same exact-alpha check as toggleMacrosFirstLayout, so a tap during a fade opens the
     * calories section.
     */
    private fun toggleShowCaloriesFirstLayout() {
        if (this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).alpha == 1f) {
            hideCaloriesFirstLayout()
        } else {
            showCaloriesFirstLayout()
        }
    }

    /**
     * Collapses the macros section first. The calories section must be made VISIBLE before fading
     * in, because a GONE view is not drawn and the alpha animation would not show.
     */
    private fun showCaloriesFirstLayout() {
        hideMacrosFirstLayout()

        this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).visibility = View.VISIBLE

        this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).animate()
            .alpha(1f).setDuration(250)
    }

    /**
     * Starts a 100 ms fade to 0, then sets the section GONE so it takes no taps or space.
     * showCaloriesFirstLayout sets it VISIBLE again before fading in.
     */
    private fun hideCaloriesFirstLayout() {
        this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).animate()
            .alpha(0f).setDuration(100)

        this.requireView().findViewById<LinearLayout>(R.id.caloriesFirstLayout).visibility = View.GONE
    }

    //endregion

    //region Event handlers

    override fun onClick(v: View?) {
        // Index 0 is Monday through index 6 for Sunday. The array is built on every click, header
        // taps included, though only the two save branches pass it on.
        val days = BooleanArray(7) { false }
        if (this.requireView().findViewById<CheckBox>(R.id.cbMon).isChecked) {
            days[0] = true
        }
        if (this.requireView().findViewById<CheckBox>(R.id.cbTue).isChecked) {
            days[1] = true
        }
        if (this.requireView().findViewById<CheckBox>(R.id.cbWed).isChecked) {
            days[2] = true
        }
        if (this.requireView().findViewById<CheckBox>(R.id.cbThu).isChecked) {
            days[3] = true
        }
        if (this.requireView().findViewById<CheckBox>(R.id.cbFri).isChecked) {
            days[4] = true
        }
        if (this.requireView().findViewById<CheckBox>(R.id.cbSat).isChecked) {
            days[5] = true
        }
        if (this.requireView().findViewById<CheckBox>(R.id.cbSun).isChecked) {
            days[6] = true
        }

        // Save the water target
        if (this.requireView().findViewById<TextInputEditText>(R.id.waterTarget).text.toString().isNotBlank()) {
            // Runs for every click, header taps included, whenever the field isn't blank. toInt()
            // throws NumberFormatException on text that isn't a whole number within Int range,
            // such as "2.5".
            presenter.waterTarget =
                this.requireView().findViewById<TextInputEditText>(R.id.waterTarget).text.toString().toInt()
        }

        // Matches the clicked view's id against the ids of the views looked up here. A null view
        // gives a null id, so no branch runs.
        when (v?.id) {
            this.requireView().findViewById<LinearLayout>(R.id.macrosFirstHeader).id -> {
                this.toggleMacrosFirstLayout()
            }

            this.requireView().findViewById<Button>(R.id.macrosFirstSave).id -> {
                // The macros-first save passes a null calorie amount and sends the five typed gram
                // fields as raw strings, empty ones included.
                presenter.saveTargets(
                    days = days,
                    caloriesAmount = null,
                    proteinAmount =
                        this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstProtein).text.toString(),
                    carbohydratesAmount = this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstCarbohydrates)
                        .text.toString(),
                    fatAmount = this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstFat).text.toString(),
                    fiberAmount = this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstFiber).text.toString(),
                    sugarAmount = this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstSugar).text.toString()
                )

                // The keyboard is hidden while the context is still current, then the app
                // navigates back one step.
                Utility().hideKeyboard(requireContext())

                Utility().goBackOne(requireContext())
            }

            this.requireView().findViewById<TextView>(R.id.caloriesFirstHeader).id -> {
                this.toggleShowCaloriesFirstLayout()
            }

            this.requireView().findViewById<Button>(R.id.caloriesFirstSave).id -> {
                // The calories-first save sends the typed calorie total with the gram values from
                // the output TextViews filled by updateCaloriesFirstMacros. Fiber and sugar come
                // from this section's own fields.
                presenter.saveTargets(
                    days = days,
                    caloriesAmount =
                        this.requireView().findViewById<TextInputEditText>(R.id.caloriesFirstCalories).text.toString(),
                    proteinAmount =
                        this.requireView().findViewById<TextView>(R.id.caloriesFirstProtein).text.toString(),
                    carbohydratesAmount =
                        this.requireView().findViewById<TextView>(R.id.caloriesFirstCarbohydrates).text.toString(),
                    fatAmount =
                        this.requireView().findViewById<TextView>(R.id.caloriesFirstFat).text.toString(),
                    fiberAmount =
                        this.requireView().findViewById<TextInputEditText>(R.id.caloriesFirstFiber).text.toString(),
                    sugarAmount =
                        this.requireView().findViewById<TextInputEditText>(R.id.caloriesFirstSugar).text.toString()
                )

                Utility().hideKeyboard(requireContext())

                Utility().goBackOne(requireContext())
            }
        }
    }

    /**
     * The edited text in s is ignored. All three macros-first fields and the calorie field are
     * read again from the views, along with the current picker values, so both sections stay
     * consistent after any edit.
     */
    override fun afterTextChanged(s: Editable?) {
        presenter.updateMacrosFirstCalories(
            this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstProtein).text.toString(),
            this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstCarbohydrates).text.toString(),
            this.requireView().findViewById<TextInputEditText>(R.id.macrosFirstFat).text.toString()
        )

        presenter.updateCaloriesFirstMacros(
            this.requireView().findViewById<TextInputEditText>(R.id.caloriesFirstCalories).text.toString(),
            this.requireView().findViewById<NumberPicker>(R.id.proteinNumberPicker).value,
            this.requireView().findViewById<NumberPicker>(R.id.carbohydrateNumberPicker).value,
            this.requireView().findViewById<NumberPicker>(R.id.fatNumberPicker).value
        )
    }

    /**
     * Left empty, as all work happens once editing is finished in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * newVal is not used. All three pickers are read from the views, so grams and the total
     * percent always reflect the current values of every picker, not just the one that moved.
     */
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        presenter.updateCaloriesFirstMacros(
            this.requireView().findViewById<TextInputEditText>(R.id.caloriesFirstCalories).text.toString(),
            this.requireView().findViewById<NumberPicker>(R.id.proteinNumberPicker).value,
            this.requireView().findViewById<NumberPicker>(R.id.carbohydrateNumberPicker).value,
            this.requireView().findViewById<NumberPicker>(R.id.fatNumberPicker).value
        )

        presenter.updateTotalPercent(
            macroTypeOnePercent =
                this.requireView().findViewById<NumberPicker>(R.id.proteinNumberPicker).value,
            macroTypeTwoPercent =
                this.requireView().findViewById<NumberPicker>(R.id.carbohydrateNumberPicker).value,
            macroTypeThreePercent =
                this.requireView().findViewById<NumberPicker>(R.id.fatNumberPicker).value
        )
    }

    //endregion
}
