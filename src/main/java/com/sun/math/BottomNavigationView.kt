/*
 * Builds a horizontal row of tabs from BottomMenuItem entries and tracks which one is highlighted.
 * Callers add items, can set a row position with withPendingIndex, then call buildTabs, which
 * inflates one weighted view per item and applies the pending selection. Each tab's icon and label
 * follow the view's enabled and selected states, so moving the highlight only toggles isSelected
 * and plays a scale animation. Clicks only notify the TabSelectedListener; the highlight moves
 * through selectTab, selectByItemIndex or applySelection.
 */
package com.sun.math

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import java.io.Serializable

class BottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 监听器接口，用于在标签选择状态变化时通知外部
    interface TabSelectedListener {
        /**
         * All three receive an item's own index field rather than its row position;
         * onTabUnselected gets -1 before any selection.
         */
        fun onTabUnselected(index: Int)
        fun onTabSelected(index: Int)
        fun onTabReselected(index: Int)
    }

    // 标签监听器实例
    var tabSelectedListener: TabSelectedListener? = null
    // 上一次选择的时间
    private var lastSelectTime: Long = 0
    // 待处理的选择索引
    private var pendingIndex: Int = 0
    // 动画相关
    private var iconAnimator: ValueAnimator? = null

    // 底部菜单项类
    data class BottomMenuItem(
        val index: Int,
        var iconId: Int = 0,
        var selectIconId: Int = 0,
        var enableId: Int? = null,
        val viewType: BottomMenuItemType = BottomMenuItemType.NORMAL,
        val viewWeight: Float = 1f,
        val name: String = ""
    ):Serializable

    // 菜单项列表
    private val menuItems = ArrayList<BottomMenuItem>()
    // 标签视图列表
    private val tabViews = ArrayList<View>()
    /**
     * Row position of the highlighted tab in menuItems and tabViews, -1 until a selection is made.
     */
    var currentIndex = -1
    private var selectedItemIndex = -1
    var textSizeV = 12f
    /**
     * Colors line up with stateSets by position: disabled, selected, then default.
     */
    private val tabColors = intArrayOf(
        ContextCompat.getColor(context, R.color.d),
        ContextCompat.getColor(context, R.color.b),
        ContextCompat.getColor(context, R.color.a)
    )
    /**
     * A state list picks the first matching entry, so the empty catch-all set must come last, and
     * disabled text keeps its color even while selected.
     */
    private val stateSets = arrayOfNulls<IntArray>(3).apply {
        this[0] = intArrayOf(-android.R.attr.state_enabled)
        this[1] = intArrayOf(android.R.attr.state_selected)
        this[2] = intArrayOf()
    }
    /**
     * Read in createTabView, so setTextTypeStyle affects only tabs built afterwards.
     */
    private var typeface: Typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

    // 菜单项类型枚举
    enum class BottomMenuItemType {
        NORMAL,
        CENTER,
        SLICE
    }
    fun addMenuItems(menuItems: ArrayList<BottomMenuItem>): BottomNavigationView {
        // Items are appended, duplicates included, and appear only after the next buildTabs.
        this.menuItems.addAll(menuItems)
        return this
    }

    // 选择指定标签
    fun selectTab(tabIndex: Int) {
        this.selectByItemIndex(tabIndex)
        // The listener is called even when tabIndex matches no item, in which case it gets the
        // previous selectedItemIndex.
        tabSelectedListener?.onTabSelected(selectedItemIndex)
    }

    // 创建标签视图
    fun createTabView(index: Int, menuItem: BottomMenuItem): View {
        // Both layouts must hold views with ids F and V, since the lookups below are used without
        // null checks.
        val layoutResId = if (menuItem.viewType == BottomMenuItemType.SLICE) {
            R.layout.d
        } else {
            R.layout.c
        }
        val view = LayoutInflater.from(context).inflate(layoutResId, this, false)
        val iconView = view.findViewById<AppCompatImageView>(R.id.F)
        val stateListDrawable = StateListDrawable()
        menuItem.enableId?.let { enableId ->
            stateListDrawable.addState(
                this.stateSets[0]!!,
                ContextCompat.getDrawable(iconView.context, enableId)
            )
        }
        stateListDrawable.addState(
            this.stateSets[1]!!,
            ContextCompat.getDrawable(iconView.context, menuItem.selectIconId)
        )
        stateListDrawable.addState(
            this.stateSets[2]!!,
            ContextCompat.getDrawable(iconView.context, menuItem.iconId)
        )
        iconView.setImageDrawable(stateListDrawable)
        val textView = view.findViewById<AppCompatTextView>(R.id.V)
        textView.setTextColor(ColorStateList(this.stateSets, this.tabColors))
        textView.typeface = this.typeface
        textView.textSize = this.textSizeV
        textView.text = menuItem.name
        view.setOnClickListener { onItemClicked(index, menuItem) }
        return view
    }

    // 点击事件处理
    private fun onItemClicked(index: Int, menuItem: BottomMenuItem) {
        val listener = tabSelectedListener ?: return
        // Nothing here changes selection, so unless the listener moves it, clicking the same other
        // tab again repeats the unselect and select calls.
        if (currentIndex == index) {
            listener.onTabReselected(menuItem.index)
        } else {
            listener.onTabUnselected(selectedItemIndex)
            listener.onTabSelected(menuItem.index)
        }
        // 记录最后选择时间
        lastSelectTime = System.currentTimeMillis()
    }

    // 获取指定索引的菜单项索引
    fun indexOfItem(index: Int): Int {
        // A linear search that returns the first row position whose item has this index, or -1;
        // with items indexed 10 and 20, indexOfItem(20) returns 1.
        this.menuItems.forEachIndexed { i, item ->
            if (item.index == index) return i
        }
        return -1
    }

    // 构建标签视图
    fun buildTabs() {
        this.orientation = HORIZONTAL
        this.removeAllViews()
        this.tabViews.clear()
        this.menuItems.forEachIndexed { index, menuItem ->
            val view = this.createTabView(index, menuItem)
            this.tabViews.add(view)

            // Zero width plus weight splits the row by viewWeight: weights 1, 2, 1 on a 400 px
            // row, ignoring padding, give 100, 200 and 100 px.
            val layoutParams = LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                menuItem.viewWeight
            )
            this.addView(view, layoutParams)
        }
        invalidate()
        applySelection()
    }

    // 应用当前选择
    fun applySelection() {
        // -1 skips selection entirely; any other out-of-range value falls back to the first tab,
        // so withPendingIndex(5) with three items selects position 0.
        when (pendingIndex) {
            -1 -> return
            !in (0 until menuItems.size) -> {
                pendingIndex = 0
            }
        }

        // currentIndex still holds the old position here, so that tab is unselected before it is
        // overwritten.
        updateSelection(pendingIndex, currentIndex)
        currentIndex = pendingIndex
        selectedItemIndex = menuItems[currentIndex].index
        // This path notifies the listener; selectByItemIndex does not.
        tabSelectedListener?.onTabSelected(selectedItemIndex)
    }

    // 更新选择状态
    fun updateSelection(selectIndex: Int, unSelectIndex: Int) {
        if (selectIndex in tabViews.indices) {
            val selectedTab = tabViews[selectIndex]
            selectedTab.isSelected = true
            val iconView = selectedTab.findViewById<View>(R.id.F)

            animateIcon(iconView)
        }

        if (unSelectIndex in tabViews.indices && unSelectIndex != selectIndex) {
            val unselectedTab = tabViews[unSelectIndex]
            unselectedTab.isSelected = false
        }
    }

    // 自定义图标动画
    fun animateIcon(iconView: View) {
        iconAnimator?.cancel()
        // Scale runs 0.8, 1, 1.2, 1 over 300 ms and ends at 1, which leaves the icon at normal
        // size when it completes.
        iconAnimator = ValueAnimator.ofFloat(0.8f, 1f, 1.2f, 1f).apply {
            duration = 300

            addUpdateListener { animation ->
                val iconScaleX = animation.animatedValue as Float
                val iconScaleY = animation.animatedValue as Float

                iconView.scaleX = iconScaleX
                iconView.scaleY = iconScaleY
            }

            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {}

                override fun onAnimationEnd(animation: android.animation.Animator) {}

                override fun onAnimationCancel(animation: android.animation.Animator) {}

                override fun onAnimationRepeat(animation: android.animation.Animator) {
                    animation.addListener(object : android.animation.Animator.AnimatorListener {
                        override fun onAnimationStart(animator: android.animation.Animator) {}

                        override fun onAnimationEnd(animator: android.animation.Animator) {}

                        override fun onAnimationCancel(animator: android.animation.Animator) {
                            iconView.scaleX = 1f
                            iconView.scaleY = 1f
                        }

                        override fun onAnimationRepeat(animator: android.animation.Animator) {}
                    })
                }
            })
        }

        iconAnimator?.start()
    }

    // 设置待选中的索引
    fun withPendingIndex(index: Int): BottomNavigationView {
        // A row position, not an item index; -1 turns off the selection that buildTabs applies.
        this.pendingIndex = index
        return this
    }

    // 设置标签颜色
    fun setTabColors(normalColor: Int, selectedColor: Int) {
        // The arguments are color resource IDs resolved here; slot 0, the disabled color, is left
        // as it is.
        this.tabColors[1] = ContextCompat.getColor(context, selectedColor)
        this.tabColors[2] = ContextCompat.getColor(context, normalColor)
    }

    // 按项目索引选择标签
    fun selectByItemIndex(itemIndex: Int) {
        // Translates the item index to a row position and does not notify the listener.
        val position = indexOfItem(itemIndex)
        if (position == -1) return
        updateSelection(position, currentIndex)
        currentIndex = position
        selectedItemIndex = menuItems[currentIndex].index
    }

    // 设置起始视图内边距
    fun setStartViewPadding(padding: Int) {
        if (tabViews.size > 0) {
            // Only the first tab changes, and its top, right and bottom padding are reset to 0.
            tabViews[0].setPadding(padding, 0, 0, 0)
        }
    }

    // 设置文本大小
    fun setTextSize(size: Float) {
        // Updates built tabs only; textSizeV is unchanged, so the next buildTabs uses the old
        // size.
        tabViews.forEach { view ->
            val textView = view.findViewById<AppCompatTextView>(R.id.V)
            textView.textSize = size
        }
    }

    // 设置文本样式
    fun setTextTypeStyle(typeface: Typeface) {
        this.typeface = typeface
    }
}
