/*
 * Supplies a RecyclerView adapter over a list and leaves view creation and binding to subclasses.
 * To make a holder, it reads the subclass's first type argument and builds that holder type around
 * the view from createItemView, or uses BaseViewHolder if that type can't be read. Each bound item
 * goes to bindItem.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseRecyclerAdapter<V extends BaseViewHolder, T>
        extends RecyclerView.Adapter<V> {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        // Positions at or past the list size bind nothing.
        if (position < items.size()) {
            bindItem(holder, items.get(position), position);
        }
    }

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建子类声明的 ViewHolder 类型（默认 BaseViewHolder）
        View view = createItemView(parent, viewType);
        return newViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    private V newViewHolder(View view) {
        Class<?> c = getClass();
        // Climbs to the class that directly extends this one, since only its generic superclass
        // holds the concrete type arguments.
        while (c.getSuperclass() != BaseRecyclerAdapter.class) {
            c = c.getSuperclass();
        }
        Type generic = c.getGenericSuperclass();
        // Index 0 is V. A raw subclass or an unresolved type variable yields no Class, so the
        // default holder is used.
        Type arg = generic instanceof ParameterizedType
                ? ((ParameterizedType) generic).getActualTypeArguments()[0] : null;
        if (!(arg instanceof Class) || arg == BaseViewHolder.class) {
            return (V) new BaseViewHolder(view);
        }
        Class<?> holderClass = (Class<?>) arg;
        try {
            Class<?> outer = holderClass.getEnclosingClass();
            // A non-static inner holder takes its enclosing instance as a hidden first constructor
            // argument, so this adapter is passed when it is an instance of that class.
            if (outer != null && !Modifier.isStatic(holderClass.getModifiers()) && outer.isInstance(this)) {
                Constructor<?> ctor = holderClass.getDeclaredConstructor(outer, View.class);
                ctor.setAccessible(true);
                return (V) ctor.newInstance(this, view);
            }
            Constructor<?> ctor = holderClass.getDeclaredConstructor(View.class);
            ctor.setAccessible(true);
            return (V) ctor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items != null ? items.size() : 0;
    }

    /**
     * 子类实现：创建 Item 视图
     */
    protected abstract View createItemView(ViewGroup parent, int viewType);

    /**
     * 子类实现：绑定数据到视图
     */
    protected abstract void bindItem(V holder, T item, int position);
}
