/*
 * Orders CarClass items by their fisrtSpell strings using String.compareTo, so uppercase letters
 * sort before lowercase.
 */
package com.vallanix.hudapp.h6.carset;

import com.vallanix.hudapp.javabeen.CarClass;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CarClass> {

    @Override
    public int compare(CarClass lhs, CarClass rhs) {
        return lhs.fisrtSpell.compareTo(rhs.fisrtSpell);
    }
}
