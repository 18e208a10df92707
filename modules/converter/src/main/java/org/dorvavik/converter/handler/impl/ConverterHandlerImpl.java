/*
 * Builds the list of version converters when the handler is constructed, adding one new instance
 * of each supported converter, and hands that same list to callers through getConverters. The list
 * order is the order in which converters are added.
 */
package org.dorvavik.converter.handler.impl;

import java.util.ArrayList;

import org.dorvavik.converter.converters.v_2018_4_0_x.Converter_2018_4_0_X;
import org.dorvavik.converter.converters.v_2019_4_0_x.Converter_2019_4_0_X;
import org.dorvavik.converter.converters.v_2020_1_0_x.Converter_2020_1_0_X;
import org.dorvavik.converter.converters.v_2024_4_0_x.Converter_2024_4_0_X;
import org.dorvavik.converter.converters.v_3_10_X.Converter_3_10_X;
import org.dorvavik.converter.converters.v_3_11_X.Converter_3_11_X;
import org.dorvavik.converter.converters.v_3_6_02.Converter_3_6_02;
import org.dorvavik.converter.converters.v_3_9_X.Converter_3_9_X;
import org.dorvavik.core.version.converter.Converter;
import org.dorvavik.core.version.handler.api.IConverterHandler;

/**
 * Class registers all available converters. When method addConverters
 * is called, instances of each supported converter are created.
 */
public class ConverterHandlerImpl implements IConverterHandler {
    
    /**
     * The reference is final and never replaced; its contents are filled once in the constructor.
     */
    private final ArrayList<Converter> converters = new ArrayList<>();
    
    
    public ConverterHandlerImpl() {
        // Filling the list here means it is already complete whenever getConverters is first
        // called.
        addConverters();
    }


    @Override
    public ArrayList<Converter> getConverters() {
        // Returns the live list rather than a copy, so every caller shares one list and sees any
        // change made through it.
        return converters;
    }
    
    
    /**
     * Registers an instance of each supported converter.
     */
    private void addConverters() {
        // The add order, from 3.6.02 up to 2024.4.0.X, becomes the list order.
        converters.add(new Converter_3_6_02());
        converters.add(new Converter_3_9_X());
        converters.add(new Converter_3_10_X());
        converters.add(new Converter_3_11_X());
        converters.add(new Converter_2018_4_0_X());
        converters.add(new Converter_2019_4_0_X());
        converters.add(new Converter_2020_1_0_X());
        converters.add(new Converter_2024_4_0_X());
    }
}
