// Stands in for PickerView (com.bigkoo.pickerview): up to three linked options wheels (the second lists the
// children of the first's pick, the third those of the second's); items show their toString().
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1, wheel2, wheel3;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = wheel();
        wheel2 = wheel();
        wheel3 = wheel();
    }

    @Override
    protected void onWheelChanged(NumberPicker wheel) {
        if (wheel == wheel1) fill2();
        else if (wheel == wheel2) fill3();
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(wheel1, items1);
    }

    private void fill2() {
        fill(wheel2, at(items2, wheel1.getValue()));
    }

    private void fill3() {
        fill(wheel3, at(at(items3, wheel1.getValue()), wheel2.getValue()));
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        wheel.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        if (items == null || items.isEmpty()) {
            wheel.setValue(wheel.getMinValue());
            return;
        }
        String[] texts = new String[items.size()];
        // Items always show String.valueOf here; PickerView instead shows getPickerViewText() for
        // items that implement its IPickerViewData.
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener == null) return;
        options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
    }
}
