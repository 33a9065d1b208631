/*
 * Collects a user name and registration code, and checks codes. onSubmit accepts a name of at
 * least six characters and a code whose structure decodeCode accepts, storing both in app.names;
 * failures show a message and use up one of three attempts. decodeCode reads the code as base-32
 * characters split into value and check groups, and verifyCode ties the decoded numbers to the
 * name. isRegistered chains the two on the stored names.
 */
package com.calnozo.tlightz;

import java.util.Random;

import javax.microedition.lcdui.StringItem;

class RegistrationScreen extends InputForm implements Startable
{

	TLightz app;

	/** user attempts remaining */
	private int remaining;

	RegistrationScreen(TLightz app)
	{
		this.app = app;
	}
	
	public void start()
	{
		// NOTE: user name and code controls are inserted in this order; onSubmit reads them by index
		super.build("Reg. Details", Texts.registrationLabels, this.app.names, Texts.registerButtons, 
				TLightz.pauseLengths);
		super.form.append("Maintained by\nSample Author author@mail.example\n\nManual and upgrade: manual.example\n\nOTA upgrade, purchase:\nwww.softwaremarket.nokia.com\nwww.handandgo.com\n");
		this.remaining = 3;
		this.app.display.setCurrent(super.form);
	}
	
	/**
	 * Result contains array of Strings with two values: user name and registration code. 
	 * If the code is well-formed, records both and displays a message asking for a restart.
	 */
	protected void onSubmit(String[] results)
	{
		String userName = results[0];
		if(userName.length() < 6)
		{
			this.app.showMessage(0, 2000);
			this.remaining--;
			return;
		}
		else
		{
			this.app.names[0] = userName;
			String code = results[1].toUpperCase();
			// Only the code's structure is checked here; the name-bound check in verifyCode is not
			// run on submit.
			if(code.length() > 0 && RegistrationScreen.decodeCode(code) != null)
			{
				this.app.names[1] = code;
				MessageForm message = new MessageForm(this.app, null);
				message.append(new StringItem(null, "Your User Name and Registration Code have been recorded.\nTo activate your registration details, you need to quit and restart the application.\n\nThank you for purchasing T-LightZ. "));
				message.showWithTimeout(-2);
			}
			else
			{
				this.app.showMessage(1, 2000);
				this.remaining--;
			}
		}
		if(this.remaining <= 0)
		{
			this.app.quit();
		}
	}

	protected void onCancel()
	{
		this.form.setTitle("T-LightZ");
		this.app.setScreen(new GameCanvas2(this.app));
	}

	private static int letterValue(char c)
	{
		// Maps the 32-symbol alphabet A-Z then 2-7 to 0..31, ignoring case; e.g. 'C' gives 2 and
		// '5' gives 29. Any other character yields -1, which makes decodeCode reject the code.
		if(c >= 'A' && c <= 'Z')
		{
			return c - 'A' + 0;
		}
		if(c >= 'a' && c <= 'z')
		{
			return c - 'a' + 0;
		}
		if(c >= '2' && c <= '7')
		{
			// 26 letters in the alphabet, from 0 to 25. Digits are numbered after the 26 letters of the alphabet
			return 26 + c - '2';
		}
		return -1;
	}

	/**
	 * 
	 * @param code registration code to decode
	 * @return Int array with [code value, high-order bits]. Null on invalid code
	 */
	static int[] decodeCode(String code)
	{
		int codeLength = TLightz.pauseLengths[1];
		if(code.length() != codeLength)
		{
			return null;
		}
		short codeCursor = 0, code2Cursor = 0;
		char[] regCode = new char[8], checkSum = new char[4];
		for(short i = 0; i < codeLength; i++)
		{
			char c = code.charAt(i);
			// The middle character of each group of three is a check character; the arrays sized 8
			// and 4 take 12 characters in all, with checks at positions 1, 4, 7 and 10.
			if(i % 3 == 1)
			{
				checkSum[code2Cursor++] = c;
			}
			else
			{
				regCode[codeCursor++] = c;
			}
		}
		int checkSumSum = 0;
		short highOrder = 0;
		// All four check values must sum to a multiple of 32; the three at indexes 2, 1 and 0 are
		// packed five bits each into highOrder, with index 2 highest.
		for(short i = 3; i >= 0; i--)
		{
			int letterValue = letterValue(checkSum[i]);
			if(letterValue < 0)
			{
				return null;
			}
			checkSumSum += letterValue;
			if(i < 3)
			{
				highOrder = (short) (highOrder << 5 | letterValue);
			}
		}
		if((checkSumSum & 31) != 0)
		{
			return null;
		}
		int codeValue = 0, checkSum0 = 0;
		// The same sum rule applies to the eight value characters: index 7 only balances the sum,
		// and indexes 6 down to 0 are shifted into codeValue.
		for(short i = 7; i >= 0; i--)
		{
			int letterValue = letterValue(regCode[i]);
			if(letterValue < 0)
			{
				return null;
			}
			checkSum0 += letterValue;
			if(i < 7)
			{
				if(i == 6)
				{
					// e.g. a value of 6 at index 6 has bit 2 set, so highOrder gains bit 15 and
					// only 2 enters codeValue; a value of 8 enters unchanged.
					if((letterValue & 4) != 0)
					{
						highOrder |= 32768;
						letterValue = letterValue & 3;
					}
				}
				codeValue = codeValue << 5 | letterValue;
			}
		}
		if((checkSum0 & 31) != 0)
		{
			return null;
		}
		return new int[] { codeValue, highOrder };
	}

	static boolean verifyCode(String usersName, int codeValue, int highOrder)
	{

		// Names shorter than pauseLengths[0] are padded with spaces, so short names still run that
		// many mixing rounds.
		while(usersName.length() < TLightz.pauseLengths[0])
		{
			usersName = usersName + " ";
		}
		int length = usersName.length();
		{
			int invertedHigh = ~highOrder & 0x0000FFFF;
			long seed0 = ((long) highOrder << 16 | invertedHigh) ^ 0x544C6967;
			long seed1 = ((long) invertedHigh << 16 | highOrder) ^ 0x6874734A;
			// The seed depends only on highOrder, so a given code always yields the same random
			// sequence.
			Random random = new Random((seed0 << 32) | seed1);
			int code0 = 0;
			for(int i = 0; i < length; i++)
			{
				// Rotates code0 left by two bits, adds the character, then XORs in the next random
				// value.
				code0 = ((code0 << 2 | code0 >>> 30 & 3) + usersName.charAt(i));
				int rand = random.nextInt();
				code0 = code0 ^ rand;
			}
			return codeValue == code0;
		}
	}

	static boolean isRegistered(TLightz app)
	{
		// A malformed stored code decodes to null and counts as unregistered.
		int[] codes = decodeCode(app.names[1]);
		if(codes != null)
		{
			return RegistrationScreen.verifyCode(app.names[0], codes[0], codes[1]);
		}
		return false;
	}
}
