/*
 * Gathers the host's IP and MAC addresses and pings other hosts. IP addresses come straight from
 * NetworkInterface. MAC addresses come from NetworkInterface.getHardwareAddress, reached by
 * reflection; if any step of that throws, they come from MacAddressCommand instead, which runs the
 * platform's interface-listing tool and matches its output. pingHost builds a PingCommand, runs it
 * with startExec, then reads the flag that parseStdin set while the tool's output was read. Both
 * command classes choose their program in a static block by OS type, so the choice is made once,
 * when the class loads.
 */
package com.melnoto.utils;

import com.melnoto.utils.os.OSUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class NetUtils
{

    /**
     * Runs the network tool chosen in the static block and keeps each MAC-like address found in
     * its output in addresses, which getMACAddresses returns after startExec.
     */
    private static class MacAddressCommand extends ExternalCommand
    {

        public MacAddressCommand()
        {
            super(command, params);
            addresses = new ArrayList();
        }

        /**
         * Only the first match on each line is used. Each of the six groups is padded to two hex
         * digits, and the groups are joined with dashes in the input's letter case, so
         * "0:1a:2b:3:4d:5e" becomes "00-1a-2b-03-4d-5e".
         */
        protected void parseStdin(String line)
        {
            Logger logger = Logger.getLogger("profiler");
            logger.debug("line: " + line);
            Matcher matcher = pattern.matcher(line);
            if(matcher.find())
            {
                StringBuffer address = new StringBuffer();
                int cnt = matcher.groupCount();
                for(int i = 1; i <= cnt; i++)
                {
                    String hex = matcher.group(i);
                    int length = hex.length();
                    if(length == 1)
                        hex = "0" + hex;
                    address.append(hex).append(i != cnt ? "-" : "");
                }
                addresses.add(address.toString());
            }
        }

        private List addresses;
        /**
         * Six groups of one or two hex digits, each pair of groups separated by '-', ':' or '.'.
         */
        private static final Pattern pattern = Pattern.compile("([0-9a-fA-F]{1,2})[-:.]([0-9a-fA-F]{1,2})[-:.]([0-9a-fA-F]{1,2})[-:.]([0-9a-fA-F]{1,2})[-:.]([0-9a-fA-F]{1,2})[-:.]([0-9a-fA-F]{1,2})");
        private static String command = null;
        private static String params[] = null;

        static 
        {
            // ifconfig -a on Linux and Solaris, ipconfig /all on Windows and netstat -ain on AIX;
            // on any other OS both stay null.
            if(OSUtils.isOSType("linux"))
            {
                command = "/sbin/ifconfig";
                params = new String[] {"-a"};
            } else
            if(OSUtils.isOSType("sun"))
            {
                command = "/usr/sbin/ifconfig";
                params = new String[] {"-a"};
            } else
            if(OSUtils.isOSType("win"))
            {
                command = "ipconfig";
                params = new String[] {"/all"};
            } else
            if(OSUtils.isOSType("aix"))
            {
                command = "/usr/sbin/netstat";
                params = new String[] {"-ain"};
            } else
            {
                command = null;
                params = null;
            }
        }
    }

    /**
     * Runs ping against one address and records whether any output line showed a reply.
     */
    private static class PingCommand extends ExternalCommand
    {

        /**
         * The program comes from the static block, but the arguments depend on the target, so they
         * are set after super with setCommandParams. On Linux, "-c 3" and "-s 8" are each passed
         * as a single argument. On an OS other than Windows, Linux or Solaris, params stays null.
         */
        public PingCommand(String ip)
        {
            super(command, null);
            // A local array, so concurrent pings do not share one.
            String params[] = null;
            result = false;
            if(OSUtils.isOSType("win"))
            {
                params = new String[] {ip};
            } else
            if(OSUtils.isOSType("linux"))
            {
                params = (new String[] {
                    "-c 3", "-s 8", ip
                });
            } else
            if(OSUtils.isOSType("sun"))
                params = (new String[] {
                    ip, "10"
                });
            setCommandParams(params);
        }

        /**
         * result only ever goes from false to true: one reply line ("Reply from" on Windows,
         * "bytes from" on Linux, "is alive" on Solaris) is enough, and later lines cannot clear
         * it.
         */
        protected void parseStdin(String line)
        {
            Logger logger = Logger.getLogger("profiler");
            logger.info("pinging the host: " + line);
            if(OSUtils.isOSType("win"))
            {
                if(line != null && line.indexOf("Reply from") != -1)
                    result = true;
            } else
            if(OSUtils.isOSType("linux"))
            {
                if(line != null && line.indexOf("bytes from") != -1)
                    result = true;
            } else
            if(OSUtils.isOSType("sun") && line != null && line.indexOf("is alive") != -1)
                result = true;
        }

        /**
         * Meaningful only after startExec has run, because parseStdin is what sets the value.
         */
        public boolean getResult()
        {
            return result;
        }

        private static String command = null;
        private static String params[] = null;
        private boolean result;

        static 
        {
            if(OSUtils.isOSType("win"))
                command = "ping";
            else
            if(OSUtils.isOSType("linux"))
                command = "ping";
            else
            if(OSUtils.isOSType("sun"))
                command = "ping";
            else
                command = null;
        }
    }


    public NetUtils()
    {
    }

    public static List getIPAddresses()
    {
        Logger logger = Logger.getLogger("profiler");
        List retVal = new ArrayList();
        try
        {
            for(Enumeration eInterfaces = NetworkInterface.getNetworkInterfaces(); eInterfaces.hasMoreElements();)
            {
                NetworkInterface nInterface = (NetworkInterface)eInterfaces.nextElement();
                Enumeration eAdds = nInterface.getInetAddresses();
                while(eAdds.hasMoreElements()) 
                {
                    InetAddress iAddress = (InetAddress)eAdds.nextElement();
                    String addr = iAddress.getHostAddress();
                    if(addr != null && !addr.equals("") && !addr.equals("0.0.0.0") && !addr.equals("127.0.0.1"))
                        retVal.add(addr);
                }
            }

        }
        catch(Exception e)
        {
            logger.warn("Exception received during ip address retrieval", e);
        }
        return retVal;
    }

    public static List getMACAddresses()
    {
        Method method = null;
        try
        {
            List macList = new ArrayList();
            // Looked up by reflection, so where NetworkInterface has no getHardwareAddress this
            // throws and the catch below takes over.
            method = NetworkInterface.class.getMethod("getHardwareAddress", null);
            Enumeration nicEnum = NetworkInterface.getNetworkInterfaces();
            while(nicEnum.hasMoreElements())
            {
                NetworkInterface nic = (NetworkInterface)nicEnum.nextElement();
                Object args[] = null;
                String addr = CryptUtils.byteArrayToHexString((byte[])method.invoke(nic, args));
                if(addr != null && addr.length() > 0)
                {
                    StringBuffer buf = new StringBuffer();
                    // Reads the hex string two characters at a time and adds a dash after each
                    // pair, so "001a2b3c4d5e" becomes "00-1a-2b-3c-4d-5e-". The trailing dash is
                    // removed next.
                    for(int i = 0; i < addr.length(); i += 2)
                        buf.append(addr.charAt(i)).append(addr.charAt(i + 1)).append("-");

                    buf.deleteCharAt(buf.length() - 1);
                    macList.add(buf.toString());
                }
            }
            return macList;
        }
        catch(Exception e)
        {
            // fall back to parsing the output of the platform's network tool
            MacAddressCommand mac = new MacAddressCommand();
            // An exception anywhere in the reflective path, even partway through the loop,
            // discards the partial list and uses the tool's output instead.
            mac.startExec();
            return mac.addresses;
        }
    }

    /**
     * Returns true if the ping tool printed a reply line for ip; the reply text checked for each
     * OS is in PingCommand.parseStdin.
     */
    public static boolean pingHost(String ip)
        throws Exception
    {
        PingCommand pingCommand = new PingCommand(ip);
        pingCommand.startExec();
        return pingCommand.getResult();
    }

    /**
     * Prints each MAC address found, one per line.
     */
    public static void main(String args[])
        throws Exception
    {
        List macs = getMACAddresses();
        for(Iterator i = macs.iterator(); i.hasNext();)
            System.out.println(i.next());
    }
}
