/*
 * Reads size-tool output line by line and records linker-symbol values, then computes RAM and
 * flash usage from them. ParseInputString matches a line to at most one symbol. Ordinary symbols
 * get two hex numbers after the colon, stored in Where and Value; *_info__ lines get three decimal
 * numbers separated by dashes. Every number starts at -1 meaning "not seen". The callers feed
 * every line first, then query getRamUsed and getFlashUsed.
 */
package com.cylano.chiponide.ui.views;

public class UtilizationViewerSizeGetParse {
		/**
		 * Each symbol keeps its raw line plus Where and Value; the numbers stay -1 until a
		 * matching line yields at least two tokens.
		 */
		public String __Logic_Stack_End__;
		public long __Logic_Stack_End__Where=-1;
		public long __Logic_Stack_End__Value=-1;
		
		public String __Logic_Stack_Start__;
		public long __Logic_Stack_Start__Where=-1;
		public long __Logic_Stack_Start__Value=-1;
		

		public String __MAX_Stack_LIMITS__;
		public long __MAX_Stack_LIMITS__Where=-1;
		public long __MAX_Stack_LIMITS__Value=-1;
		

		public String __initial_sp;
		public long __initial_spWhere=-1;
		public long __initial_spValue=-1;
		

		public String __Heap_Start__;
		public long __Heap_Start__Where=-1;
		public long __Heap_Start__Value=-1;
		

		public String __Heap_End__;
		public long __Heap_End__Where=-1;
		public long __Heap_End__Value=-1;
		

		public String __data_start__;
		public long __data_start__Where=-1;
		public long __data_start__Value=-1;
		

		public String __data_end__;
		public long __data_end__Where=-1;
		public long __data_end__Value=-1;
		

		public String __bss_start__;
		public long __bss_start__Where=-1;
		public long __bss_start__Value=-1;
		

		public String __bss_end__;
		public long __bss_end__Where=-1;
		public long __bss_end__Value=-1;
		

		/**
		 * The info groups add a size field, parsed as the third decimal number.
		 */
		public String __text_info__;
		public long __text_info__Where=-1;
		public long __text_info__Value=-1;
		public long __text_info__size=-1;
		

		public String __text_end__;
		public long __text_end__Where=-1;
		public long __text_end__Value=-1;
		

		public String __data_info__;
		public long __data_info__Where=-1;
		public long __data_info__Value=-1;
		public long __data_info__size=-1;
		

		public String __bss_info__;
		public long __bss_info__Where=-1;
		public long __bss_info__Value=-1;
		public long __bss_info__size=-1;
		
		/**
		 * The checks run in a fixed order, and the first substring match wins. The __text_end__
		 * and __text_info__ checks need a space after the name, while the other checks do not.
		 */
		public void ParseInputString( String line){
			if(line.contains("__Heap_Start__"))
			{
				this.__Heap_Start__=line;
				// Takes the text after the first colon; with no colon, indexOf gives -1 so the
				// whole line is used. For example, ": 100 140" yields Where=0x100=256 and
				// Value=0x140=320.
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				// With fewer than two tokens, only the raw line is stored. A token that is not hex
				// throws NumberFormatException to the caller.
				if(datas.length>1)
				{
				    this.__Heap_Start__Where=Long.parseLong(datas[0], 16);
				    this.__Heap_Start__Value=Long.parseLong(datas[1], 16);
				}

			}
			else if(line.contains("__Heap_End__"))
			{
				this.__Heap_End__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{
				    this.__Heap_End__Where=Long.parseLong(datas[0], 16);
				    this.__Heap_End__Value=Long.parseLong(datas[1], 16);
				}
			}
			else if(line.contains("__MAX_Stack_LIMITS__"))
			{
				this.__MAX_Stack_LIMITS__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{

				    this.__MAX_Stack_LIMITS__Where=Long.parseLong(datas[0], 16);
				    this.__MAX_Stack_LIMITS__Value=Long.parseLong(datas[1], 16);
				}
			}
			else if(line.contains("__Logic_Stack_End__"))
			{

				this.__Logic_Stack_End__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{

				    this.__Logic_Stack_End__Where=Long.parseLong(datas[0], 16);
				    this.__Logic_Stack_End__Value=Long.parseLong(datas[1], 16);
					
				}
			}
			else if(line.contains("__Logic_Stack_Start__"))
			{

				this.__Logic_Stack_Start__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{

				    this.__Logic_Stack_Start__Where=Long.parseLong(datas[0], 16);
				    this.__Logic_Stack_Start__Value=Long.parseLong(datas[1], 16);
					
				}

			}
			else if(line.contains("__data_start__"))
			{
				this.__data_start__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{
				    this.__data_start__Where=Long.parseLong(datas[0], 16);
				    this.__data_start__Value=Long.parseLong(datas[1], 16);
				}
			}
			else if(line.contains("__data_end__"))
			{
				this.__data_end__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{
				    this.__data_end__Where=Long.parseLong(datas[0], 16);
				    this.__data_end__Value=Long.parseLong(datas[1], 16);
				}

			}
			else if(line.contains("__bss_start__"))
			{
				
				this.__bss_start__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{
				    this.__bss_start__Where=Long.parseLong(datas[0], 16);
				    this.__bss_start__Value=Long.parseLong(datas[1], 16);
				}

			}
			else if(line.contains("__bss_end__"))
			{

				this.__bss_end__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{
				    this.__bss_end__Where=Long.parseLong(datas[0], 16);
				    this.__bss_end__Value=Long.parseLong(datas[1], 16);
				}
			}
			else if(line.contains("__initial_sp"))
			{
				this.__initial_sp=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{
			        this.__initial_spWhere=Long.parseLong(datas[0], 16);
				    this.__initial_spValue=Long.parseLong(datas[1], 16);
				}

			}
			else if(line.contains("__text_end__ "))
			{
				this.__text_end__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("\\s+");
				if(datas.length>1)
				{
				    this.__text_end__Where=Long.parseLong(datas[0], 16);
				    this.__text_end__Value=Long.parseLong(datas[1], 16);
				}

			}
			else if(line.contains("__text_info__ "))
			{
				this.__text_info__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				// Info lines split on '-' in base 10. For example, "0-100-100" gives Where=0,
				// Value=100 and size=100; with fewer than three parts the numbers stay -1.
				String[] datas=bufferd.split("-");
				if(datas.length>2)
				{
				    this.__text_info__Where=Long.parseLong(datas[0], 10);
				    this.__text_info__Value=Long.parseLong(datas[1], 10);
				    this.__text_info__size=Long.parseLong(datas[2], 10);
				}

			}
			else if(line.contains("__data_info__"))
			{
				this.__data_info__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("-");
				if(datas.length>2)
				{
				    this.__data_info__Where=Long.parseLong(datas[0], 10);
				    this.__data_info__Value=Long.parseLong(datas[1], 10);
				    this.__data_info__size=Long.parseLong(datas[2], 10);
				}
			}
			else if(line.contains("__bss_info__"))
			{
				this.__bss_info__=line;
				String bufferd=line.substring(line.indexOf(":")+1).trim();
				String[] datas=bufferd.split("-");
				if(datas.length>2)
				{
			        this.__bss_info__Where=Long.parseLong(datas[0], 10);
				    this.__bss_info__Value=Long.parseLong(datas[1], 10);
				    this.__bss_info__size=Long.parseLong(datas[2], 10);
				}
			}
		}
	
		/**
		 * Adds the data, bss and heap spans (end Value minus start Value) for each pair whose two
		 * Where fields were seen. For example, data 0x100→0x140 (64) plus bss 0x140→0x200 (192)
		 * gives 256. It returns -1 unless the data pair was seen, even when bss or heap were, and
		 * the long sum is cast to int.
		 */
		int getRamUsed(){
			// Ram used = __data_end__ - __data_start__ + __bss_end__ - __bss_start__ +__Heap_End__ - __Heap_Start__
			long buf=0;
			if((this.__data_start__Where!=-1) && (this.__data_end__Where!=-1))
				buf=buf+this.__data_end__Value-this.__data_start__Value;
			if((this.__bss_start__Where!=-1) && (this.__bss_end__Where!=-1))
				buf=buf+this.__bss_end__Value-this.__bss_start__Value;
			if((this.__Heap_Start__Where!=-1) && (this.__Heap_End__Where!=-1))
				buf=buf+this.__Heap_End__Value-this.__Heap_Start__Value;
			if((this.__data_start__Where!=-1) && (this.__data_end__Where!=-1))
				return (int)buf;
			else
				return -1;
		}
		/**
		 * Flash is the __text_end__ Value plus the data span. For example, 0x1000 (4096) plus 64
		 * gives 4160. It returns -1 when __text_end__ was not seen.
		 */
		int getFlashUsed(){
			long buf=0;
			if((this.__text_end__Where!=-1) )
			    buf=buf+ this.__text_end__Value;
			if((this.__data_start__Where!=-1) && (this.__data_end__Where!=-1))
				buf=buf+this.__data_end__Value-this.__data_start__Value;
			if((this.__text_end__Where!=-1))
				return (int)buf;
			else
				return -1;
		}
}
