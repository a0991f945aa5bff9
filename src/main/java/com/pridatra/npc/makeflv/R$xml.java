package com.pridatra.npc.makeflv;

/**
 * XML resource IDs under type byte 0x12, entries 0 and 1 from 0x7f120000.
 */
public final class R$xml {
    public static final int gdt_file_path = 2131886080;
    public static final int network_security_config = 2131886081;

    private R$xml() {
    }
}
