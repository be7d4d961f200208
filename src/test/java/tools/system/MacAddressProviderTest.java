/*
 * Tests MacAddressProvider in two ways: it compares the live scan with the addresses that
 * NetworkInterface reports, and it parses fixed ipconfig, ifconfig and getmac output for a given
 * system and language. Addresses are compared as uppercase hex with no separators.
 */
package tools.system;

import static org.junit.Assert.*;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class MacAddressProviderTest {

	@Test
	public void listsThisMachinesAddressesThroughIfconfig() throws Exception {
		Set<String> expected = new TreeSet<String>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] a = ni.getHardwareAddress();
			// Only interfaces that are up, not loopback, and have a 6-byte hardware address count
			// as expected addresses.
			if (ni.isUp() && !ni.isLoopback() && a != null && a.length == 6) {
				StringBuilder sb = new StringBuilder();
				for (byte b : a) sb.append(String.format("%02X", b));
				expected.add(sb.toString());
			}
		}
		// The machine needs at least one such interface, or the check below would prove nothing.
		assertFalse(expected.isEmpty());
		MacAddressInfo info = MacAddressProvider.findAllMacAddresses();
		// The provider may list more addresses, but it must contain every expected one.
		assertTrue(info.getAllMacInfos().keySet() + " " + expected, info.getAllMacInfos().keySet().containsAll(expected));
	}

	@Test
	public void parsesGivenOutputByTheNamedSystem() throws Exception {
		String ipconfig = "Configuration IP de Windows\n\n"
				+ "   Nom de l'hôte . . . . . . . . . . : PC1\n\n"
				+ "Carte Ethernet Connexion au réseau local :\n\n"
				+ "   Description. . . . . . . . . . . . . . : Intel(R) PRO/1000 MT Network Connection\n"
				+ "   Adresse physique . . . . . . . . . . . : 00-1A-2B-3C-4D-5E\n\n"
				+ "Carte réseau sans fil Connexion réseau sans fil :\n\n"
				+ "   Description. . . . . . . . . . . . . . : Intel(R) Wireless WiFi Link\n"
				+ "   Adresse physique . . . . . . . . . . . : 00-1A-2B-3C-4D-5F\n";
		// French ipconfig output with a wired and a wireless adapter: both are listed, but only
		// the Ethernet adapter matches.
		MacAddressInfo win = MacAddressProvider.findAllMacLANAddresses("win", "fr", ipconfig);
		assertEquals(new TreeSet<String>(Collections.singleton("001A2B3C4D5E")), win.getMacMatchingAddresses());
		assertEquals(2, win.getAllMacInfos().size());
		String ifconfig = "eth0: flags=4163<UP,BROADCAST,RUNNING,MULTICAST>  mtu 1500\n"
				+ "        inet 10.0.0.2  netmask 255.255.255.0\n"
				+ "        ether 02:42:ac:11:00:02  txqueuelen 0  (Ethernet)\n\n"
				+ "wlan0: flags=4163<UP,BROADCAST,RUNNING,MULTICAST>  mtu 1500\n"
				+ "        ether 3c:15:c2:aa:bb:cc  txqueuelen 1000  (Ethernet)\n";
		// The ifconfig output has eth0 and wlan0: both are listed, and only eth0 matches.
		MacAddressInfo unix = MacAddressProvider.findAllMacLANAddresses("unix", "en", ifconfig);
		assertEquals(new TreeSet<String>(Collections.singleton("0242AC110002")), unix.getMacMatchingAddresses());
		assertEquals(2, unix.getAllMacInfos().size());
		String getmac = "Connection Name Network Adapter Physical Address    Transport Name\n"
				+ "=============== =============== =================== ==========================================================\n"
				+ "Ethernet        Intel(R) PRO/10 00-1A-2B-3C-4D-5E   \\Device\\Tcpip_{1}\n"
				+ "Bluetooth Netwo Bluetooth Devic 00-1A-2B-3C-4D-60   Media disconnected\n";
		// From the getmac table only the connected Ethernet row matches, and the disconnected
		// Bluetooth row does not.
		assertEquals(new TreeSet<String>(Collections.singleton("001A2B3C4D5E")),
				MacAddressProvider.findAllEthernetAddresses("win", "en", getmac).getMacMatchingAddresses());
	}
}
