/*
 * Animatable float property that fades every direct child of a ViewGroup together, keeping the
 * last value in a view tag so that reads return what was last set.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.connect.bin.R;

import strings.StringResolver;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty(StringResolver.resolve(""));

    public ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup object) {
        Float alpha = (Float)object.getTag(R.id.mtrl_internal_children_alpha_tag);
        // Only set writes this tag, so a group that was never animated reads as fully opaque, 1.0.
        return alpha != null ? alpha : 1.0F;
    }

    public void set(ViewGroup object, Float value) {
        object.setTag(R.id.mtrl_internal_children_alpha_tag, value);
        int count = object.getChildCount();

        for(int i = 0; i < count; ++i) {
            object.getChildAt(i).setAlpha(value);
        }

    }
}
