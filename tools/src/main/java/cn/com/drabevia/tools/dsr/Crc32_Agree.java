/*
 * Computes table-driven 32-bit checksums over a byte range in three variants that share one
 * 256-entry lookup table, built once when the class loads. Each variant folds in one byte per
 * step: the low 8 bits of the running value XOR the data byte pick a table entry, which is then
 * XORed with the running value shifted right by 8. The variants differ in their start value, in
 * how they shift and in whether the result is inverted at the end. main prints one variant next to
 * java.util.zip.CRC32 for the same bytes so that the two can be compared.
 */
package cn.com.drabevia.tools.dsr;

import java.util.zip.CRC32;

public class Crc32_Agree {
	/**
	 * Filled by the static block and read by every crc method; each lookup masks its index with
	 * 0xff, so indices stay in 0..255.
	 */
	private static int[] crc_32_tab;
	
	static{
		// Entries go into a local array, which is assigned to crc_32_tab only after all 256 are
		// set.
		int[] t = new int[256];
		t[0] = 0x00000000;
		t[1] = 0x77073096;
		t[2] = 0xee0e612c;
		t[3] = 0x990951ba;
		t[4] = 0x076dc419;
		t[5] = 0x706af48f;
		t[6] = 0xe963a535;
		t[7] = 0x9e6495a3;
		t[8] = 0x0edb8832;
		t[9] = 0x79dcb8a4;
		t[10] = 0xe0d5e91e;
		t[11] = 0x97d2d988;
		t[12] = 0x09b64c2b;
		t[13] = 0x7eb17cbd;
		t[14] = 0xe7b82d07;
		t[15] = 0x90bf1d91;
		t[16] = 0x1db71064;
		t[17] = 0x6ab020f2;
		t[18] = 0xf3b97148;
		t[19] = 0x84be41de;
		t[20] = 0x1adad47d;
		t[21] = 0x6ddde4eb;
		t[22] = 0xf4d4b551;
		t[23] = 0x83d385c7;
		t[24] = 0x136c9856;
		t[25] = 0x646ba8c0;
		t[26] = 0xfd62f97a;
		t[27] = 0x8a65c9ec;
		t[28] = 0x14015c4f;
		t[29] = 0x63066cd9;
		t[30] = 0xfa0f3d63;
		t[31] = 0x8d080df5;
		t[32] = 0x3b6e20c8;
		t[33] = 0x4c69105e;
		t[34] = 0xd56041e4;
		t[35] = 0xa2677172;
		t[36] = 0x3c03e4d1;
		t[37] = 0x4b04d447;
		t[38] = 0xd20d85fd;
		t[39] = 0xa50ab56b;
		t[40] = 0x35b5a8fa;
		t[41] = 0x42b2986c;
		t[42] = 0xdbbbc9d6;
		t[43] = 0xacbcf940;
		t[44] = 0x32d86ce3;
		t[45] = 0x45df5c75;
		t[46] = 0xdcd60dcf;
		t[47] = 0xabd13d59;
		t[48] = 0x26d930ac;
		t[49] = 0x51de003a;
		t[50] = 0xc8d75180;
		t[51] = 0xbfd06116;
		t[52] = 0x21b4f4b5;
		t[53] = 0x56b3c423;
		t[54] = 0xcfba9599;
		t[55] = 0xb8bda50f;
		t[56] = 0x2802b89e;
		t[57] = 0x5f058808;
		t[58] = 0xc60cd9b2;
		t[59] = 0xb10be924;
		t[60] = 0x2f6f7c87;
		t[61] = 0x58684c11;
		t[62] = 0xc1611dab;
		t[63] = 0xb6662d3d;
		t[64] = 0x76dc4190;
		t[65] = 0x01db7106;
		t[66] = 0x98d220bc;
		t[67] = 0xefd5102a;
		t[68] = 0x71b18589;
		t[69] = 0x06b6b51f;
		t[70] = 0x9fbfe4a5;
		t[71] = 0xe8b8d433;
		t[72] = 0x7807c9a2;
		t[73] = 0x0f00f934;
		t[74] = 0x9609a88e;
		t[75] = 0xe10e9818;
		t[76] = 0x7f6a0dbb;
		t[77] = 0x086d3d2d;
		t[78] = 0x91646c97;
		t[79] = 0xe6635c01;
		t[80] = 0x6b6b51f4;
		t[81] = 0x1c6c6162;
		t[82] = 0x856530d8;
		t[83] = 0xf262004e;
		t[84] = 0x6c0695ed;
		t[85] = 0x1b01a57b;
		t[86] = 0x8208f4c1;
		t[87] = 0xf50fc457;
		t[88] = 0x65b0d9c6;
		t[89] = 0x12b7e950;
		t[90] = 0x8bbeb8ea;
		t[91] = 0xfcb9887c;
		t[92] = 0x62dd1ddf;
		t[93] = 0x15da2d49;
		t[94] = 0x8cd37cf3;
		t[95] = 0xfbd44c65;
		t[96] = 0x4db26158;
		t[97] = 0x3ab551ce;
		t[98] = 0xa3bc0074;
		t[99] = 0xd4bb30e2;
		t[100] = 0x4adfa541;
		t[101] = 0x3dd895d7;
		t[102] = 0xa4d1c46d;
		t[103] = 0xd3d6f4fb;
		t[104] = 0x4369e96a;
		t[105] = 0x346ed9fc;
		t[106] = 0xad678846;
		t[107] = 0xda60b8d0;
		t[108] = 0x44042d73;
		t[109] = 0x33031de5;
		t[110] = 0xaa0a4c5f;
		t[111] = 0xdd0d7cc9;
		t[112] = 0x5005713c;
		t[113] = 0x270241aa;
		t[114] = 0xbe0b1010;
		t[115] = 0xc90c2086;
		t[116] = 0x5768b525;
		t[117] = 0x206f85b3;
		t[118] = 0xb966d409;
		t[119] = 0xce61e49f;
		t[120] = 0x5edef90e;
		t[121] = 0x29d9c998;
		t[122] = 0xb0d09822;
		t[123] = 0xc7d7a8b4;
		t[124] = 0x59b33d17;
		t[125] = 0x2eb40d81;
		t[126] = 0xb7bd5c3b;
		t[127] = 0xc0ba6cad;
		t[128] = 0xedb88320;
		t[129] = 0x9abfb3b6;
		t[130] = 0x03b6e20c;
		t[131] = 0x74b1d29a;
		t[132] = 0xead54739;
		t[133] = 0x9dd277af;
		t[134] = 0x04db2615;
		t[135] = 0x73dc1683;
		t[136] = 0xe3630b12;
		t[137] = 0x94643b84;
		t[138] = 0x0d6d6a3e;
		t[139] = 0x7a6a5aa8;
		t[140] = 0xe40ecf0b;
		t[141] = 0x9309ff9d;
		t[142] = 0x0a00ae27;
		t[143] = 0x7d079eb1;
		t[144] = 0xf00f9344;
		t[145] = 0x8708a3d2;
		t[146] = 0x1e01f268;
		t[147] = 0x6906c2fe;
		t[148] = 0xf762575d;
		t[149] = 0x806567cb;
		t[150] = 0x196c3671;
		t[151] = 0x6e6b06e7;
		t[152] = 0xfed41b76;
		t[153] = 0x89d32be0;
		t[154] = 0x10da7a5a;
		t[155] = 0x67dd4acc;
		t[156] = 0xf9b9df6f;
		t[157] = 0x8ebeeff9;
		t[158] = 0x17b7be43;
		t[159] = 0x60b08ed5;
		t[160] = 0xd6d6a3e8;
		t[161] = 0xa1d1937e;
		t[162] = 0x38d8c2c4;
		t[163] = 0x4fdff252;
		t[164] = 0xd1bb67f1;
		t[165] = 0xa6bc5767;
		t[166] = 0x3fb506dd;
		t[167] = 0x48b2364b;
		t[168] = 0xd80d2bda;
		t[169] = 0xaf0a1b4c;
		t[170] = 0x36034af6;
		t[171] = 0x41047a60;
		t[172] = 0xdf60efc3;
		t[173] = 0xa867df55;
		t[174] = 0x316e8eef;
		t[175] = 0x4669be79;
		t[176] = 0xcb61b38c;
		t[177] = 0xbc66831a;
		t[178] = 0x256fd2a0;
		t[179] = 0x5268e236;
		t[180] = 0xcc0c7795;
		t[181] = 0xbb0b4703;
		t[182] = 0x220216b9;
		t[183] = 0x5505262f;
		t[184] = 0xc5ba3bbe;
		t[185] = 0xb2bd0b28;
		t[186] = 0x2bb45a92;
		t[187] = 0x5cb36a04;
		t[188] = 0xc2d7ffa7;
		t[189] = 0xb5d0cf31;
		t[190] = 0x2cd99e8b;
		t[191] = 0x5bdeae1d;
		t[192] = 0x9b64c2b0;
		t[193] = 0xec63f226;
		t[194] = 0x756aa39c;
		t[195] = 0x026d930a;
		t[196] = 0x9c0906a9;
		t[197] = 0xeb0e363f;
		t[198] = 0x72076785;
		t[199] = 0x05005713;
		t[200] = 0x95bf4a82;
		t[201] = 0xe2b87a14;
		t[202] = 0x7bb12bae;
		t[203] = 0x0cb61b38;
		t[204] = 0x92d28e9b;
		t[205] = 0xe5d5be0d;
		t[206] = 0x7cdcefb7;
		t[207] = 0x0bdbdf21;
		t[208] = 0x86d3d2d4;
		t[209] = 0xf1d4e242;
		t[210] = 0x68ddb3f8;
		t[211] = 0x1fda836e;
		t[212] = 0x81be16cd;
		t[213] = 0xf6b9265b;
		t[214] = 0x6fb077e1;
		t[215] = 0x18b74777;
		t[216] = 0x88085ae6;
		t[217] = 0xff0f6a70;
		t[218] = 0x66063bca;
		t[219] = 0x11010b5c;
		t[220] = 0x8f659eff;
		t[221] = 0xf862ae69;
		t[222] = 0x616bffd3;
		t[223] = 0x166ccf45;
		t[224] = 0xa00ae278;
		t[225] = 0xd70dd2ee;
		t[226] = 0x4e048354;
		t[227] = 0x3903b3c2;
		t[228] = 0xa7672661;
		t[229] = 0xd06016f7;
		t[230] = 0x4969474d;
		t[231] = 0x3e6e77db;
		t[232] = 0xaed16a4a;
		t[233] = 0xd9d65adc;
		t[234] = 0x40df0b66;
		t[235] = 0x37d83bf0;
		t[236] = 0xa9bcae53;
		t[237] = 0xdebb9ec5;
		t[238] = 0x47b2cf7f;
		t[239] = 0x30b5ffe9;
		t[240] = 0xbdbdf21c;
		t[241] = 0xcabac28a;
		t[242] = 0x53b39330;
		t[243] = 0x24b4a3a6;
		t[244] = 0xbad03605;
		t[245] = 0xcdd70693;
		t[246] = 0x54de5729;
		t[247] = 0x23d967bf;
		t[248] = 0xb3667a2e;
		t[249] = 0xc4614ab8;
		t[250] = 0x5d681b02;
		t[251] = 0x2a6f2b94;
		t[252] = 0xb40bbe37;
		t[253] = 0xc30c8ea1;
		t[254] = 0x5a05df1b;
		t[255] = 0x2d02ef8d;
	    crc_32_tab = t;
	}
	/**
	  * calculate the CRC
	  *
	  * @param pdata pdata to be checksumed in
	  * @param off offset of the first byte in pdata
	  * @param len len of pdata
	  */
	 public static int crc32(byte[] pdata, int off, int len ){
		 // Starts from all ones and inverts at the end. Example: with len 0 the loop does not run
		 // and ~0xffffffff gives 0. It reads pdata[off] through pdata[off+len-1], so off+len must
		 // not exceed pdata.length or an ArrayIndexOutOfBoundsException is thrown.
		 int crc = 0xffffffff;
		 
	     for(int i=0;i<len;i++){
	    	 // The unsigned shift >>> brings zeros in at the top; pdata bytes are signed, but the
	    	 // & 0xff after the XOR keeps the index in range.
	    	 crc = crc_32_tab[(crc ^ pdata[i+off]) & 0xff] ^ (crc >>> 8);
	     }	    
	    
	     return ~crc;
	}
	 
	 public static int crc32_1(byte[] pdata, int off, int len ){
	
		// Works on a long that starts at 0 and applies no final inversion, so empty input returns
		// 0.
		long crc = 0,temp1,temp2;
			
		int i=0;			
	 		    
	    // len counts down until it reaches zero, so it must not be negative.
	    while (len-- != 0) {
	    	// The mask keeps bits 8..31 of the old value, moved down into bits 0..23, and drops
	    	// any sign bits that the signed >> carries in from a negative long.
	    	temp1 = (crc >> 8) & 0xffffff;
	        // The short cast keeps the low 16 bits, so after & 0xff the index is still the low
	        // byte of crc XOR the data byte. The int table entry widens to long with sign
	        // extension, so crc can turn negative as a long; only its low 32 bits survive the
	        // final cast.
	        temp2 = crc_32_tab[((short)crc ^ pdata[off + i++]) & 0xff];
	        crc = temp1 ^ temp2;
	    }
	    
	    return (int)crc;

	}
	 
	 public static int crc32_2(byte[] pdata, int off, int len ){
			 // Uses the same start value and loop as crc32 but returns the running value without
			 // inverting it; for empty input that is 0xffffffff, which is -1 as an int.
			 int crc = 0xffffffff;
			 
		     for(int i=0;i<len;i++){
		    	 crc = crc_32_tab[(crc ^ pdata[i+off]) & 0xff] ^ (crc >>> 8);
		     }	    
		     
		     return crc;
	 }
	 
	 public static void main(String args[])
	 {
		 Crc32_Agree cCrc = new Crc32_Agree();
		 String sTest = "8200010010116151000|20020523|164900|132900|";
		 
		 // getBytes uses the platform default charset; this sample holds only ASCII characters, so
		 // it gives the same bytes under any ASCII-compatible charset.
		 byte[] byTest = sTest.getBytes(); //获取此String的字节数组
		 
		 // This prints a signed int, while CRC32.getValue below prints an unsigned long, so equal
		 // low 32 bits still print differently whenever the top bit is set.
		 int nCrc = crc32_1(byTest,0,byTest.length);
		 System.out.println("crc32_agree = " + nCrc);
		 
 		 CRC32 crc = new CRC32();
 		 crc.update(byTest,0,byTest.length);
 		 System.out.println("crc32_java = " + crc.getValue());
 
	 }
}
