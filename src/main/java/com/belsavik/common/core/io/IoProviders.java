/*
 * Three static slots for the I/O providers, each null until assigned; the launch test checks that
 * all three are set.
 */
package com.belsavik.common.core.io;

import com.belsavik.common.core.io.impl.EntityProvider;
import com.belsavik.common.core.io.impl.FileInputProvider;
import com.belsavik.common.core.io.impl.FileOutputProvider;

public class IoProviders {

    public static EntityProvider entityProvider;
    public static FileOutputProvider fileOutputProvider;
    public static FileInputProvider fileInputProvider;
}
