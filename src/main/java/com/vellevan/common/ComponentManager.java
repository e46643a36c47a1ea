/*
 * Keeps components in attach order. Each type query copies the matching components into a new
 * list, so changing the result never changes the stored list.
 */
package com.vellevan.common;

import java.util.ArrayList;
import java.util.List;

public class ComponentManager {
    private final List<Component> components = new ArrayList<Component>();

    void add(Component component) {
        components.add(component);
    }

    public List<Component> findComponent(Class<?> clazz) {
        List<Component> result = new ArrayList<Component>();
        for (Component component : components) {
            // isInstance also matches subclasses, so findComponent(Component.class) returns every
            // attached component.
            if (clazz.isInstance(component)) {
                result.add(component);
            }
        }
        return result;
    }
}
