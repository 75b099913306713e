package com.talsavo.adapter;

/**
 * <p>
 * 可选择接口
 * </p>
 */
public interface Selectable<T> {

    /** 获取当前被选项 */
    T getSelectedItem();

    /** 设置被选项 */
    void setSelectedItem(T t);

}
