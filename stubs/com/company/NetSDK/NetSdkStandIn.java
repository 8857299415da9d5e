// Stand-in for the vendor's native device SDK (com.company.NetSDK): the devices held in memory,
// their login sessions, their config store and the find/search handles behind INetSDK.
// Nothing here touches the network or decodes video.
package com.company.NetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NetSdkStandIn {
    // Error codes, as the callers compare them (GetLastError()).
    static final int ERR_NETWORK = 0x80000002;        // no device answers at that address/port
    static final int ERR_INVALID_HANDLE = 0x80000004; // not logged in, or a closed handle
    static final int ERR_PARAM = 0x80000007;          // bad argument, wrong security code, device already initialised
    static final int ERR_BUFFER = 0x80000016;         // reply does not fit the caller's buffer
    static final int ERR_NOT_SUPPORTED = 0x8000004F;  // video, talk, download, firmware upgrade
    static final int ERR_PASSWORD = 0x80000064;       // wrong password
    static final int ERR_USER = 0x80000065;           // no such user
    static final int ERR_LOCKED = 0x80000068;         // too many wrong passwords

    static final int MAX_LOGIN_TRIES = 5;
    static final long LOCK_MILLIS = 60 * 1000L;

    /** One device of the stand-in LAN. */
    static final class Device {
        final String sn, mac, type, detailType;
        /** Its address, mask and gateway (null: the .254 of its subnet), as ModifyDevice last set them. */
        volatile String ip, mask = "255.255.255.0", gateway;
        final int port, httpPort, channels;
        String user = "admin";
        String password;
        byte initStatus;                    // 1: not initialised yet, 2: initialised
        int leftTries = MAX_LOGIN_TRIES;
        long lockedUntil;
        final Map<String, JsonElement> store = new HashMap<>();
        /** The alarms it recorded (CloudLink.alarmRecorded): {channel, alarm time in ms}. */
        final List<long[]> alarmRecords = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The network it is on: "LAN"; null for a Wi-Fi camera that waits for one (WifiLink), its SSID once it joined. */
        volatile String network = "LAN";

        Device(String ip, int port, String sn, String mac, String type, String detailType, int channels, String password) {
            this.ip = ip;
            this.port = port;
            this.httpPort = 80;
            this.sn = sn;
            this.mac = mac;
            this.type = type;
            this.detailType = detailType;
            this.channels = channels;
            this.password = password;
            this.initStatus = (byte) (password == null ? 1 : 2);
        }
    }

    /** Results of one open find (records, files, SCADA data), read page by page. */
    static final class Finder {
        final Device device;
        final List<JsonElement> items;
        int pos;

        Finder(Device device, List<JsonElement> items) {
            this.device = device;
            this.items = items;
        }
    }

    // The devices. Their addresses can be pointed elsewhere with -Dnetsdk.standin.ip / .ip2.
    static final List<Device> DEVICES = Arrays.asList(
            new Device(System.getProperty("netsdk.standin.ip", "127.0.0.1"), 37777, "STANDINNVR0001",
                    "02:00:00:00:00:01", "NVR", "NVR-4CH", 4, System.getProperty("netsdk.standin.password", "admin123")),
            new Device(System.getProperty("netsdk.standin.ip2", "127.0.0.2"), 37777, "STANDINIPC0002",
                    "02:00:00:00:00:02", "IPC", "IPC-1CH", 1, null),
            // An alarm hub: areas and accessories through its JSON-RPC (TransmitInfoForWeb), reached by serial.
            new Device(System.getProperty("netsdk.standin.ip3", "127.0.0.3"), 37777, "STANDINARC0003",
                    "02:00:00:00:00:03", "ARC", "ARC3000H-FW2", 0, System.getProperty("netsdk.standin.password", "admin123")),
            // A solar camera: the solar controllers of its site (config 1802) answer the SCADA status query.
            new Device(System.getProperty("netsdk.standin.ip4", "127.0.0.4"), 37777, "STANDINSOL0004",
                    "02:00:00:00:00:04", "IPC", "IPC-SOLAR", 1, System.getProperty("netsdk.standin.password", "admin123")),
            // A door station (outdoor unit) with its camera.
            new Device(System.getProperty("netsdk.standin.ip5", "127.0.0.5"), 37777, "STANDINVTO0005",
                    "02:00:00:00:00:05", "VTO", "VTO2000A", 1, System.getProperty("netsdk.standin.password", "admin123")),
            // An indoor monitor (the inside unit of the door station): its arming profiles, reached through the cloud.
            new Device(System.getProperty("netsdk.standin.ip6", "127.0.0.6"), 37777, "STANDINVTH0006",
                    "02:00:00:00:00:06", "VTH", "VTH5221D", 1, System.getProperty("netsdk.standin.password", "admin123")),
            // A Wi-Fi camera on no network yet: its address is that of its own hotspot until it joins the home Wi-Fi.
            WifiLink.waiting(new Device(System.getProperty("netsdk.standin.ip7", "127.0.0.7"), 37777, "STANDINWIFI0007",
                    "02:00:00:00:00:07", "IPC", "IPC-1CH", 1, System.getProperty("netsdk.standin.password", "admin123"))),
            // An access controller of the cloud (ASC) with two doors, reached by serial.
            new Device(System.getProperty("netsdk.standin.ip13", "127.0.0.13"), 37777, "STANDINASC0013",
                    "02:00:00:00:00:0d", "BSC", "ASC1202C-D", 2, System.getProperty("netsdk.standin.password", "admin123")),
            // A wired alarm host, kept on the phone (found on the LAN): its user is "admin" followed by its password, as the app logs in to one.
            alarmHost(new Device(System.getProperty("netsdk.standin.ip14", "127.0.0.14"), 37777, "STANDINARC0014",
                    "02:00:00:00:00:0e", "ARC", "ARC3008C", 0, System.getProperty("netsdk.standin.password", "admin123"))),
            // A chime: it rings for the doors related to it.
            new Device(System.getProperty("netsdk.standin.ip9", "127.0.0.9"), 37777, "CHIME00001",
                    "02:00:00:00:00:09", "CHIME", "CHIME-1", 0, System.getProperty("netsdk.standin.password", "admin123")),
            // A pan-tilt camera with a search light (the cloud's type 21).
            new Device(System.getProperty("netsdk.standin.ip10", "127.0.0.10"), 37777, "STANDINIPC0010",
                    "02:00:00:00:00:0A", "IPC", "IPC-PT", 1, System.getProperty("netsdk.standin.password", "admin123")),
            // A doorbell (a one-button door unit with its camera and PIR): a door device of the cloud's doorbell type.
            new Device(System.getProperty("netsdk.standin.ip8", "127.0.0.8"), 37777, "STANDINDB0008",
                    "02:00:00:00:00:08", "VTO", "DB11", 1, System.getProperty("netsdk.standin.password", "admin123")),
            // An alarm box (cloud type 16) with its camera: its smoke, temperature and humidity alarm config (SmokeDetector).
            new Device(System.getProperty("netsdk.standin.ip11", "127.0.0.11"), 37777, "STANDINALB0011",
                    "02:00:00:00:00:11", "ALB", "ALB-SMK1", 1, System.getProperty("netsdk.standin.password", "admin123")),
            // A camera on the recorder's LAN left set for another network (its gateway 192.168.1.1): the recorder's page moves it (ModifyDevice).
            otherNetwork(new Device(System.getProperty("netsdk.standin.ip24", "127.0.0.24"), 37777, "STANDINIPC0024",
                    "02:00:00:00:00:24", "IPC", "IPC-1CH", 1, System.getProperty("netsdk.standin.password", "admin123"))),
            // An access controller with its door camera: bound on the cloud (type 17), found on the LAN as one (BSC, ASI: kind 4).
            new Device(System.getProperty("netsdk.standin.ip12", "127.0.0.12"), 37777, "STANDINASI0012",
                    "02:00:00:00:00:12", "BSC", "ASI7213X", 1, System.getProperty("netsdk.standin.password", "admin123")),
            // An XVR (a recorder of coaxial cameras) with coaxial alarm sensors, a 433 MHz gateway and face detection.
            new Device(System.getProperty("netsdk.standin.ip27", "127.0.0.27"), 37777, "STANDINXVR0027",
                    "02:00:00:00:00:1b", "XVR", "XVR5104HS", 4, System.getProperty("netsdk.standin.password", "admin123")));

    private static Device otherNetwork(Device d) {
        d.gateway = "192.168.1.1";
        return d;
    }

    private static Device alarmHost(Device d) {
        d.user = "admin" + d.password;
        return d;
    }

    static volatile int lastError;
    private static final AtomicLong HANDLES = new AtomicLong(0x10000);
    static final Map<Long, Device> SESSIONS = new ConcurrentHashMap<>();
    static final Map<Long, Finder> FINDERS = new ConcurrentHashMap<>();
    static final Map<Long, Boolean> SEARCHES = new ConcurrentHashMap<>();

    // What a device holds before anything is written, by store key (kind:name, channel-independent);
    // "<type>/" or "<detail type>/" before the key: what only devices of that type hold (a detail type's may name one channel).
    // Field names are those of the structs; %IP% and %MAC% are the device's own.
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("cfg:1703", "{stuDdnsServer:[{bEnable:false,szServerType:'NO-IP DDNS',szAlias:'NO-IP DDNS',"
                + "szServerIp:'dynupdate.example.net',dwServerPort:80,dwAlivePeriod:300},"
                + "{bEnable:false,szServerType:'Dyndns DDNS',szAlias:'Dyndns DDNS',szServerIp:'members.example.org',"
                + "dwServerPort:80,dwAlivePeriod:300}]}");
        DEFAULTS.put("new:UPnP", "{bEnable:false,nReturnTable:2,pstuMapTable:["
                + "{bEnable:true,szServiceName:'TCP',szProtocol:'TCP',emServiceType:1,nInnerPort:37777,nOuterPort:37777},"
                + "{bEnable:true,szServiceName:'HTTP',szProtocol:'TCP',emServiceType:3,nInnerPort:80,nOuterPort:80}]}");
        DEFAULTS.put("new:AccessControl", "{emState:0,nUnlockHoldInterval:3000}");
        DEFAULTS.put("state:4", "{dwDiskNum:1,stDisks:[{dwVolume:953869,dwFreeSpace:512000,dwStatus:1,bDiskNum:0}]}");
        DEFAULTS.put("sysinfo:257", "{nEnable:1}");
        DEFAULTS.put("devinfo:25", "{nCount:3,stuInfo:[{szSSID:'HomeWiFi',nStrength:80,nAuthMode:6,nEncrAlgr:4},"
                + "{szSSID:'Office-5G',nStrength:55,nAuthMode:6,nEncrAlgr:4},{szSSID:'Guest',nStrength:30,nAuthMode:0,nEncrAlgr:0}]}");
        DEFAULTS.put("caps:push", "{bEnablePush:true,bAddNotification:true,bDelNotification:true,bSupportPriority:false,"
                + "bPushEventSchedule:true,bVTOPushErrorCode:true,stuChannelSubscribeEvent:{bIsSupportCallNoAnswered:false,bIsSupportProfileAlarmTransmit:false}}");
        DEFAULTS.put("pwdspec:all", "{nMinPwdLen:8,nMaxPwdLen:32,nCombine:2,szType:'Upper Lower Number',szCharList:'!#$%()*+,-./:;<=>?@[]^_{|}~'}");
        DEFAULTS.put("upgrade:check", "{emState:1,szOldVersion:'2.800.0000000.1.R',szNewVersion:'2.800.0000000.1.R',szAttention:''}");
        DEFAULTS.put("upgrade:state", "{emState:1,nProgress:0}");
        DEFAULTS.put("rpc:Network", "{DefaultInterface:'eth0',eth0:{IPAddress:'%IP%',SubnetMask:'255.255.255.0',"
                + "DefaultGateway:'%GW%',PhysicalAddress:'%MAC%',DhcpEnable:false,MTU:1500}}");
        // The alarm hub's first state (key type/kind:name): one disarmed area (areas are numbered from 0) and five accessories in it
        // (an area's zone list holds its accessories' short addresses - 1; sensorCaps: what each one supports).
        // The keypad also reports its panic buttons (each with its siren linkage), the areas it controls and its lock after wrong codes.
        DEFAULTS.put("ARC/rpcm:alarmRegion.Areas", "{areas:[{id:0,name:'Area 1',enable:true,mode:'D',zone:[0,1,2,3,4]}]}");
        // The Wi-Fi networks the hub sees (netApp.getWifiConfig); it joins one through netApp.setCurrentWifi.
        DEFAULTS.put("ARC/rpcm:netApp.WifiConfig", "{enable:true,wifiInfos:[{SSID:'HomeWiFi',BSSID:'02:00:00:00:10:01',intensity:4,auth:'WPA2-PSK'},"
                + "{SSID:'Guest',BSSID:'02:00:00:00:10:02',intensity:2,auth:'OPEN'}]}");
        // A camera on the LAN reports the home network (netApp.getCurrentWifi); one on Wi-Fi reports the one it joined (WifiLink).
        DEFAULTS.put("IPC/rpcm:netApp.CurrentWifi", "{SSID:'HomeWiFi',linkEnable:true,intensity:4}");
        DEFAULTS.put("ARC/rpcm:alarmPart.Parts", "{parts:["
                + "{sn:'ARD1233W2A01',shortAddr:1,sensorCaps:'{}',type:'DoorMagnetism',model:'ARD323-W2',name:'Door',area:0,online:2,batteryPercent:90,intensity:4,doorState:'off',ambientTemperature:21.5,tamper:'off',enableDelay:30,disableDelay:15,version:'V1.000.0000000.1.R',smartDevStatus:'0'},"
                + "{sn:'ARD1231W2A02',shortAddr:2,sensorCaps:'{}',type:'PassiveInfrared',model:'ARD1233-W2',name:'Hall PIR',area:0,online:2,batteryPercent:80,intensity:3,ambientTemperature:22.0,tamper:'off',enableDelay:30,disableDelay:15,sensitivity:2,version:'V1.000.0000000.1.R',smartDevStatus:'0'},"
                + "{sn:'ARK30TW2A003',shortAddr:3,sensorCaps:'{}',type:'LEDKeypad',model:'ARK30T-W2',name:'Keypad',area:0,online:2,batteryPercent:100,intensity:4,ambientTemperature:20.5,tamper:'off',lockState:1,subSystems:[0],lockLoginEnable:false,lockLoginTimes:5,loginFailLockTime:180,"
                + "buttonElements:[{type:'Fire',enable:true,sirenLinkage:[-1]},{type:'Emergency',enable:true,sirenLinkage:[-2]},{type:'Medical',enable:false,sirenLinkage:[-2]}],version:'V1.000.0000000.1.R',smartDevStatus:'0'},"
                + "{sn:'ARA13W2A0004',shortAddr:4,sensorCaps:'{}',type:'AlarmBell',model:'ARA13-W2',name:'Siren',area:0,online:2,batteryPercent:100,intensity:4,ambientTemperature:19.0,exPowerState:1,beepVolume:2,volume:2,duration:180,version:'V1.000.0000000.1.R',smartDevStatus:'0'},"
                + "{sn:'ARM7011W2A05',shortAddr:5,sensorCaps:'{}',type:'Relay',model:'ARM7011-W2',name:'Relay',area:0,sensorType:'NO',externalSensorType:'NO',online:2,batteryPercent:100,intensity:4,outputStatus:0,inputVoltage:'230',version:'V1.000.0000000.1.R',smartDevStatus:'0'}]}");
        // What the hub supports (the cloud's DeviceCaps names; it reports them to the cloud as it is bound); function version 3:
        // a newer hub, whose accessories are named and put in an area as they are added.
        DEFAULTS.put("ARC/rpcm:alarmHub.Caps", "{FunctionVerison:3,SupTriggerAlarm:true,SupSIA:true,SupCMS:true,SupCard:true,SupUserManager:['AlarmUser'],"
                + "SupChangeNet:true,SupFluxStat:true,SupPINCode:true,SupDisableLed:true,"
                + "SupFaultDetectionItems:['PowerFault','ChassisIntruded'],SupSensorType:['ARD323-W2','ARD1233-W2','ARK30T-W2','ARA13-W2','ARM7011-W2',"
                + "'ARD2231-W2','ARM310-W2','ARD1731-W2','ARM7012-W2','ARA24-W2','HY-SA21A','ARD912-W2','ARA43-W2','ARD821-W2','ARD822-W2','ARA12-W2']}");
        // Which faults the hub detects (alarmHub.getFaultConfig): power and chassis intrusion, of the items it supports.
        DEFAULTS.put("ARC/rpcm:alarmHub.FaultConfig", "{powerFaultEnable:true,chassisIntrusionEnable:true,p2pOfflineEnable:false,"
                + "wifiFaultEnable:false,mobileNetFaultEnable:false}");
        // How often, in seconds, the hub reports to the cloud (alarmHub.getCloudConnect; 150 to 900).
        DEFAULTS.put("ARC/rpcm:alarmHub.CloudConnect", "{value:'300'}");
        // The hub's own state (on mains with its battery as backup: powerType 2) and its wired network.
        DEFAULTS.put("ARC/rpcm:alarmHub.DeviceInfo", "{version:'V1.000.0000000.0.R',ethState:'Connect',wifiState:'Disconnect',"
                + "cellularState:'Disconnect',wifiIntensity:0,cellulIntensity:0,batteryPercent:100,powerType:2,tamper:0,simInfo:[]}");
        DEFAULTS.put("ARC/rpc:WiredNetwork", "{dhcpEnable:false,ipAddress:'%IP%',subnetMask:'255.255.255.0',defaultGateway:'%GW%',"
                + "dnsServers:['%GW%','%GW%']}");
        // Its cellular module: mobile data on over SIM 1 (APN, dial number, the data it has counted, in bytes), no second SIM,
        // and the switch that lets it prefer cellular over the wired network (off).
        DEFAULTS.put("ARC/rpc:SIMNetwork", "{simBean:{enable:true},sim1Bean:{enable:true,apn:'internet',authMode:'PAP',userName:'',"
                + "password:'',dailNumber:'*99#',pin:'',w3gflux:'52428800'}}");
        DEFAULTS.put("ARC/rpc:Cellular", "{Enable:false}");
        DEFAULTS.put("rpc:UPnP", "{Enable:false,MapTable:[{Enable:true,InnerPort:37777,OuterPort:37777,Protocol:'TCP',ServiceName:'TCP'},"
                + "{Enable:true,InnerPort:80,OuterPort:80,Protocol:'TCP',ServiceName:'HTTP'}]}");
        // A channel's encoder: H.264 main profile on both streams, what it offers, and the video standard.
        DEFAULTS.put("new:Encode", "{stuMainStream:[{stuVideoFormat:{emCompression:7,abProfile:true,emProfile:2}}],"
                + "stuExtraStream:[{stuVideoFormat:{emCompression:7,abProfile:true,emProfile:2}}]}");
        DEFAULTS.put("sys:EncodeCaps", "{MainFormat:[{Video:{CompressionTypes:['H.264','H.264H','H.265','MJPEG'],"
                + "ResolutionTypes:['1080P','720P','D1'],FPSMax:25,BitRateOptions:[32,8192]}}],"
                + "ExtraFormat:[{Video:{CompressionTypes:['H.264','H.264H','MJPEG'],ResolutionTypes:['D1','CIF'],"
                + "FPSMax:25,BitRateOptions:[32,2048]}}]}");
        DEFAULTS.put("rpc:VideoStandard", "'PAL'");
        // What the cameras report to the cloud as they are bound (CloudLink): streams, reboot, Wi-Fi, white
        // light, siren and its ring, motion and PIR detection, fire detection and a local card; the solar one
        // also sleeps and has a search light.
        DEFAULTS.put("IPC-1CH/cloud:Abilities", "'RTSV1,Reboot,WLAN,WhiteLight,linkageWhiteLight,Siren,LinkDevAlarm,CustomRing,"
                + "AlarmMD,MDS,motionDetect,AIFIRECONTROL,FWS,LocalStorage'");
        DEFAULTS.put("IPC-SOLAR/cloud:Abilities", "'RTSV1,Dormant,Reboot,WLAN,WhiteLight,linkageWhiteLight,Siren,LinkDevAlarm,"
                + "CustomRing,AlarmPIRV2,alarmPIR,AlarmMD,MDS,motionDetect,AIFIRECONTROL,FWS,LocalStorage,SearchLight'");
        // The solar camera's search light is set off by its PIR (configManager "PIR": the zones on, range in %).
        DEFAULTS.put("IPC-SOLAR/rpc:PIR", "{zones:[true,true,false],range:60}");
        // A camera's siren (ringtone.getConfig, the "device" ring): the sounds it holds and the one in use.
        DEFAULTS.put("IPC/rpcm:ringtone.Config", "{device:{ringIndex:0,list:[{index:0,name:'Alarm',ringMode:'aac'},"
                + "{index:1,name:'Whistle',ringMode:'aac'},{index:2,name:'Dog bark',ringMode:'aac'}]}}");
        // A camera's light gears (configManager "Gears"): the white light's and the search light's brightness, 0 to 100; and its speaker's
        // volumes (0 to 5) for the siren and for talk.
        DEFAULTS.put("IPC/rpc:Gears", "{bright:50,slbright:60,speakerAlarm:3,speakerTalk:4}");
        // A camera's search light (configManager "Light", read where the camera reports SearchLight): how it is
        // switched (Levels, the one in use Level: here by schedule), how long it stays on once triggered (Modes, in
        // seconds), its colour temperature.
        DEFAULTS.put("IPC/rpc:Light", "{Level:2,Levels:['manual','motion activation','scheduleMode','dusk to dawn'],"
                + "Mode:0,Modes:['30','60','300'],ColorTemperature:'warm'}");
        // A door station's quick replies (ringtone.getConfig, the "reply" ring): the messages it holds, its own
        // and those recorded by the user, and the one in use; and its PIR detection (configManager "PIR"): the
        // zones on, range in %.
        DEFAULTS.put("VTO/rpcm:ringtone.Config", "{reply:{ringIndex:0,list:[{index:0,name:'Please wait',ringMode:'default'},"
                + "{index:1,name:'Leave it at the door',ringMode:'default'},{index:2,name:'Back soon',ringMode:'custom'}]}}");
        DEFAULTS.put("VTO/rpc:PIR", "{zones:[true,false,true],range:40}");
        // Its bell: the rings it can play (chime.getRings) and its third bell (configManager "ChimeConfig": Type 1
        // mechanical, 2 electronic chime); it relates no chime until the app picks one (INetSDK.relate).
        DEFAULTS.put("VTO/rpcm:chime.Rings", "{rings:[{index:0,checked:true,ringsName:'Ding dong'},{index:1,checked:false,ringsName:'Westminster'}]}");
        DEFAULTS.put("VTO/rpc:ChimeConfig", "{Type:1}");
        // A camera's motion detection (configManager "MotionDetect", one entry a channel): its level 1 to 6 and the
        // sensitivity and threshold that level stands for.
        DEFAULTS.put("IPC/rpc:MotionDetect", "[{Enable:true,Level:3,Sensitive:60,Threshold:8}]");
        // The cameras' and the recorder's smart motion detection (configManager "SmartMotionDetect", people and vehicles
        // only): off.
        DEFAULTS.put("IPC/rpc:SmartMotionDetect", "{Enable:false}");
        DEFAULTS.put("NVR/rpc:SmartMotionDetect", "{Enable:false}");
        // A camera's fill light (configManager "FillLight", one entry a channel): the mode in use (5 intelligent, 2 white
        // light, 4 infrared) and its operation (4 auto, 1 on, 5 off), and the operations each mode offers.
        DEFAULTS.put("IPC/rpc:FillLight", "[{Mode:5,Operation:4,AIMixModes:[4,1,5],WhiteModes:[4,1,5],InfraredModes:[4,5]}]");
        // What every device reports to the cloud as it is bound: the cloud platform it runs on (2, the newer one).
        DEFAULTS.put("cloud:Platform", "2");
        // The cloud's device type, for a device whose kind the cloud tells apart by it: the alarm hub (11), the indoor monitor (19),
        // the solar camera (18), the door station (15).
        DEFAULTS.put("ARC/cloud:DeviceType", "11");
        DEFAULTS.put("VTO/cloud:DeviceType", "15");
        // The door station takes its time zone from the app as it is added (the add's time zone step, then its chimes),
        // and talks to the phone that answers its call; it detects motion (MobileDetect, its level MDS, its areas MDW) and people (AHR),
        // and holds its motion detection config (configManager "MotionDetect", one entry a channel).
        DEFAULTS.put("VTO/cloud:Abilities", "'TimeZone,AudioTalk,MobileDetect,MDS,MDW,AHR'");
        DEFAULTS.put("VTO/rpc:MotionDetect", "[{Enable:true,Level:4,Sensitive:70,Threshold:3}]");
        DEFAULTS.put("IPC-SOLAR/cloud:DeviceType", "18");
        DEFAULTS.put("VTH/cloud:DeviceType", "19");
        // The indoor monitor can be restarted through the cloud, and talks to its outdoor station.
        DEFAULTS.put("VTH/cloud:Abilities", "'Reboot,AudioTalk'");
        // The indoor monitor reports its channels to the cloud: its own (0) and the outdoor station wired to it (1),
        // which can be talked to, and whose lock (door 0 of that station) it opens (accessControl.getLocks / openDoor).
        DEFAULTS.put("VTH/cloud:Channels", "2");
        DEFAULTS.put("VTH/cloud:ChannelAbilities", "['','AudioTalk']");
        DEFAULTS.put("VTH/rpcm:accessControl.Locks", "{locks:[{channelId:1,accessControlChannel:0}]}");
        // The hub can be deposited with an installer company (the deposit gives the company its authority, see CloudLink),
        // and it has a cellular module (SIM card).
        DEFAULTS.put("ARC/cloud:Abilities", "'DHPenetrate,SIMCA'");
        // The solar camera's site: its two solar controllers.
        DEFAULTS.put("IPC-SOLAR/cfg:1802", "{nControllerNum:2,stuControllerInfo:[{szDeviceID:'SC20230001',szDevName:'East panel'},"
                + "{szDeviceID:'SC20230002',szDevName:'West panel'}]}");
        // Its work mode (configManager "WorkMode"): normal ("6"), the modes it offers, its wake-up times (intervals in
        // seconds) and low-power sleep.
        DEFAULTS.put("IPC-SOLAR/rpc:WorkMode", "{mode:'6',modes:['6','7','8'],timedWakeup:{dayInterval:1800,nightInterval:3600,"
                + "periodicWakeup:[{period:'Monday',beginTime:'08:00:00',endTime:'18:00:00'}]},lowPowerSleep:{enable:true,electricity:'20'}}");
        // Its SD card (configManager "Storage"): 4 GB, 1 GB used.
        DEFAULTS.put("IPC-SOLAR/rpc:Storage", "{Total:4294967296,Used:1073741824}");
        // Its power (powerManager.getElectricity): a battery, 80 % charged.
        DEFAULTS.put("IPC-SOLAR/rpcm:powerManager.Electricity", "{electricities:[{type:'battery',electric:'80'}]}");
        // The ASC reports itself to the cloud as one (type 20) that takes its time zone as it is added; its doors (config AccessControl, one a channel) are named.
        DEFAULTS.put("ASC1202C-D/cloud:DeviceType", "20");
        DEFAULTS.put("ASC1202C-D/cloud:Abilities", "'TimeZone'");
        DEFAULTS.put("ASC1202C-D/new:AccessControl:0", "{szChannelName:'Front door',emState:0,nUnlockHoldInterval:3000}");
        DEFAULTS.put("ASC1202C-D/new:AccessControl:1", "{szChannelName:'Back door',emState:0,nUnlockHoldInterval:3000}");
        // The Wi-Fi networks a camera sees (netApp.getWifiConfig); one on Wi-Fi moves to one through netApp.setCurrentWifi (WifiLink).
        DEFAULTS.put("IPC/rpcm:netApp.WifiConfig", "{enable:true,wifiInfos:[{SSID:'HomeWiFi',BSSID:'02:00:00:00:10:01',intensity:4,auth:'WPA2-PSK'},"
                + "{SSID:'Guest',BSSID:'02:00:00:00:10:02',intensity:2,auth:'OPEN'}]}");
        // The chime reports itself to the cloud as one (type 6); it holds the doors it rings for (chime.getRelatedDoors:
        // none until related, INetSDK.relate), its rings (chime.getRings) and its ring volume (configManager "Gears": 0, 60, 80 or 100).
        DEFAULTS.put("CHIME/cloud:DeviceType", "6");
        DEFAULTS.put("CHIME/rpcm:chime.Rings", "{rings:[{index:0,checked:true,ringsName:'Phone'},{index:1,checked:false,ringsName:'Smartphone'},"
                + "{index:2,checked:false,ringsName:'Ding dong'}]}");
        DEFAULTS.put("CHIME/rpc:Gears", "{ringVolume:80}");
        // The pan-tilt camera reports itself as one (type 21) with wide dynamic range, auto-tracking and its search light, and
        // motion detection with its areas and person, vehicle and animal detection.
        DEFAULTS.put("IPC-PT/cloud:DeviceType", "21");
        DEFAULTS.put("IPC-PT/cloud:Abilities", "'RTSV1,Reboot,WideDynamic,TrackFollow,SearchLight,AlarmMD,MDS,MDW,motionDetect,"
                + "AiHuman,AiCar,ANIMAL,LocalStorage'");
        // Its search light also offers a cold light beside the warm one it is set to (configManager "Light").
        DEFAULTS.put("IPC-PT/rpc:Light", "{Level:2,Levels:['manual','motion activation','scheduleMode','dusk to dawn'],"
                + "Mode:0,Modes:['30','60','300'],ColorTemperature:'warm',ColorTemperatures:['warm','cold']}");
        // The recorder reports the cloud's recorder type (3) as it is bound, that the cloud reaches it through its link (DHPenetrate)
        // and that it takes its time zone from the app as it is added (the add's time zone step, then its DDNS/UPnP step).
        DEFAULTS.put("NVR/cloud:DeviceType", "3");
        DEFAULTS.put("NVR/cloud:Abilities", "'DHPenetrate,TimeZone'");
        // The doorbell reports the cloud's doorbell type (5) on platform 2; as a door device it holds the door station's PIR,
        // quick replies, related chime and rings, and takes its time zone as it is added.
        DEFAULTS.put("DB11/cloud:DeviceType", "5");
        // The alarm box: type 16; its alarm config: sensitivity 1-3, temperature and humidity alarms, thresholds in their ranges.
        DEFAULTS.put("ALB/cloud:DeviceType", "16");
        DEFAULTS.put("ALB/rpc:SmokeDetector", "{Sensitivity:'2',tempAlarm:'off',humiAlarm:'on',temperature:{threshold:30,range:[-10,60]},"
                + "humidity:{threshold:70,range:[10,90]}}");
        // The access controller: type 17.
        DEFAULTS.put("ASI7213X/cloud:DeviceType", "17");
        // What an accessory the hub pairs reports of its kind (part:<type>, as the hub names it): the state its pages read.
        DEFAULTS.put("ARC/part:DoorMagnetism", "{doorState:'off',enableDelay:30,disableDelay:15}");
        DEFAULTS.put("ARC/part:PassiveInfrared", "{enableDelay:30,disableDelay:15,sensitivity:2}");
        DEFAULTS.put("ARC/part:DoubleMethod", "{enableDelay:30,disableDelay:15,sensitivity:2}");
        DEFAULTS.put("ARC/part:LEDKeypad", "{lockState:1,subSystems:[0],lockLoginEnable:false,lockLoginTimes:5,loginFailLockTime:180}");
        DEFAULTS.put("ARC/part:AlarmBell", "{exPowerState:1,beepVolume:2,volume:2,duration:180}");
        DEFAULTS.put("ARC/part:Relay", "{sensorType:'NO',externalSensorType:'NO',outputStatus:0,inputVoltage:'230'}");
        DEFAULTS.put("ARC/part:RemoteControl", "{sosEnable:false}");
        DEFAULTS.put("ARC/part:ProRepeater", "{exPowerState:1}");
        DEFAULTS.put("ARC/part:SingleChannel", "{sensorType:'NO',enableDelay:30,disableDelay:15,alarmType:'Intrusion',inputType:'Sensor'}");
        DEFAULTS.put("ARC/part:UrgencyButton", "{operationMode:'Panic',ledBrightnessLevel:1,antiMispress:1}");
        DEFAULTS.put("ARC/part:Smoke", "{alarmState:0}");
        DEFAULTS.put("ARC/part:PIRCam", "{enableDelay:30,disableDelay:15,sensitivity:2,sensorCaps:'{\"supportExternalWifi\":true}',"
                + "snapshotResolutionName:'640x480',snapshotNumber:6,snapshotTimes:1,triggerAlarmInterval:30}");
        DEFAULTS.put("ARC/part:WallSwitch", "{outputStatus:0,inputVoltage:'230',electricCurrent:'0.4',power:'92',electricEnergy:'1.5'}");
        DEFAULTS.put("ARC/part:WaterSensor", "{alarmState:0}");
        // The XVR: a recorder (type 3) reached through the cloud, taking its time zone as it is added, with face detection and its
        // face library (configManager "FaceRecognitionGroups": each group with its channel). The cameras of its channels 1 and 2 have a
        // siren (CCR) that plays custom alarm sounds (IAR), their rings held per channel (ringtone.getConfig "device.<channel>").
        DEFAULTS.put("XVR/cloud:DeviceType", "3");
        DEFAULTS.put("XVR/cloud:Abilities", "'DHPenetrate,TimeZone,FaceDetect'");
        DEFAULTS.put("XVR/cloud:ChannelAbilities", "['CCR,IAR','CCR,IAR','','']");
        DEFAULTS.put("XVR/rpc:FaceRecognitionGroups", "[{Channel:0,GroupID:'1',GroupName:'Family'},{Channel:0,GroupID:'2',GroupName:'Visitors'},"
                + "{Channel:1,GroupID:'3',GroupName:'Staff'}]");
        DEFAULTS.put("XVR/rpcm:ringtone.Config", "{'device.0':{ringIndex:0,list:[{index:0,name:'Alarm',ringMode:'aac'},{index:1,name:'Whistle',ringMode:'aac'}]},"
                + "'device.1':{ringIndex:1,list:[{index:0,name:'Alarm',ringMode:'aac'},{index:1,name:'Whistle',ringMode:'aac'}]}}");
        // Its alarm gateways: the coaxial cameras of channels 1 and 2 (magicBox.getProductDefinition; each channel's wireless gateway,
        // the sensors on it: GetCoaxialSensorInfo) and a 433 MHz USB gateway (LowRateWPAN.getCaps) with the accessories paired to it
        // (state 5485) and their state (5497, by serial).
        DEFAULTS.put("XVR/sys:magicBox.getProductDefinition", "{nCoaxialAlarmCount:2}");
        DEFAULTS.put("XVR/sys:LowRateWPAN.getCaps", "{n433GatewayCount:1}");
        DEFAULTS.put("XVR/caps:lowratewpan", "{stCaps:[{bSupportWirelessGateway:true},{bSupportWirelessGateway:true}]}");
        DEFAULTS.put("XVR5104HS/coaxial:sensor:0", "{nRetCount:2,stSensorInfo:[{stSensorID:{emSensorType:5,nIndex:0},szSN:'CXA0000001',"
                + "szAlarmName:'Front door',bIsOnLine:true},{stSensorID:{emSensorType:3,nIndex:1},szSN:'CXA0000002',szAlarmName:'Hall',bIsOnLine:false}]}");
        DEFAULTS.put("XVR5104HS/coaxial:sensor:1", "{nRetCount:1,stSensorInfo:[{stSensorID:{emSensorType:0,nIndex:0},szSN:'CXA0000003',"
                + "szAlarmName:'Garage',bIsOnLine:true}]}");
        DEFAULTS.put("XVR/state:5485", "{nRetCodeIDNum:2,pstuCodeIDInfo:[{szSerialNumber:'RF43300001',szCustomName:'Window',emSenseMethod:0,bEnable:true},"
                + "{szSerialNumber:'RF43300002',szCustomName:'Smoke',emSenseMethod:6,bEnable:true}]}");
        DEFAULTS.put("XVR/state:5497", "{nRetQueryNum:2,pstuDeviceInfo:[{szSerialNumber:'RF43300001',emOnlineState:2,emPowerState:1,nBatteryLevel:90},"
                + "{szSerialNumber:'RF43300002',emOnlineState:1,emPowerState:1,nBatteryLevel:0}]}");
    }

    private NetSdkStandIn() {
    }

    static boolean fail(int code) {
        lastError = code;
        return false;
    }

    static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    static Device device(long handle) {
        Device d = SESSIONS.get(handle);
        if (d == null) {
            lastError = ERR_INVALID_HANDLE;
        }
        return d;
    }

    static Device byAddress(String ipOrSn, int port) {
        for (Device d : DEVICES) {
            if ((d.ip.equals(ipOrSn) || d.sn.equalsIgnoreCase(ipOrSn)) && (port <= 0 || port == d.port)) {
                return d;
            }
        }
        return null;
    }

    static Device byMacOrSn(String macOrSn) {
        for (Device d : DEVICES) {
            if (d.mac.equalsIgnoreCase(macOrSn) || d.sn.equalsIgnoreCase(macOrSn)) {
                return d;
            }
        }
        return null;
    }

    /** Logs in: a handle above 0, or 0 with the error in lastError. */
    static synchronized long login(String ipOrSn, int port, String user, String password, NET_DEVICEINFO_Ex info) {
        Device d = ipOrSn == null ? null : byAddress(ipOrSn.trim(), port);
        if (d == null || !WifiLink.reachable(d, d.sn.equalsIgnoreCase(ipOrSn.trim()))) {
            fail(ERR_NETWORK);
            return 0;
        }
        long now = System.currentTimeMillis();
        if (d.lockedUntil > now) {
            fillInfo(d, info);
            fail(ERR_LOCKED);
            return 0;
        }
        if (d.lockedUntil != 0) {
            d.lockedUntil = 0;
            d.leftTries = MAX_LOGIN_TRIES;
        }
        if (!d.user.equals(user)) {
            fail(ERR_USER);
            return 0;
        }
        if (d.password == null || !d.password.equals(password)) {
            d.leftTries--;
            if (d.leftTries <= 0) {
                d.lockedUntil = now + LOCK_MILLIS;
            }
            fillInfo(d, info);
            fail(d.leftTries <= 0 ? ERR_LOCKED : ERR_PASSWORD);
            return 0;
        }
        d.leftTries = MAX_LOGIN_TRIES;
        fillInfo(d, info);
        long handle = newHandle();
        SESSIONS.put(handle, d);
        lastError = 0;
        return handle;
    }

    private static void fillInfo(Device d, NET_DEVICEINFO_Ex info) {
        if (info == null) {
            return;
        }
        copy(d.sn, info.sSerialNumber);
        info.nChanNum = d.channels;
        info.nDVRType = "NVR".equals(d.type) ? 1 : 2;
        info.nAlarmInPortNum = ioPorts(d, 1);
        info.nAlarmOutPortNum = ioPorts(d, 2);
        info.nDiskNum = "NVR".equals(d.type) ? 1 : 0;
        info.byLeftLogTimes = d.leftTries;
        info.byLockLeftTime = d.lockedUntil == 0 ? 0
                : (int) Math.max(0, (d.lockedUntil - System.currentTimeMillis()) / 1000);
    }

    /** The number of alarm inputs (type 1: one a channel) or outputs (type 2) the device has; -1 for another type. */
    static int ioPorts(Device d, int type) {
        return type == 1 ? d.channels : type == 2 ? 2 : -1;
    }

    /** Writes n into the caller's Integer, an out-parameter the native SDK fills (the JVM opens java.lang: pom's argLine). */
    static void setValue(Integer out, int n) {
        try {
            Field f = Integer.class.getDeclaredField("value");
            f.setAccessible(true);
            f.setInt(out, n);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the LAN search reports for a device. */
    static DEVICE_NET_INFO_EX netInfo(Device d) {
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        copy(d.ip, info.szIP);
        copy(d.mask, info.szSubmask);
        copy(gateway(d), info.szGateway);
        copy(d.mac, info.szMac);
        copy(d.type, info.szDeviceType);
        copy(d.detailType, info.szDetailType);
        copy(d.sn, info.szSerialNo);
        copy("Multicast", info.verifyData);
        info.nPort = d.port;
        info.nHttpPort = d.httpPort;
        info.wVideoInputCh = d.channels;
        info.byInitStatus = d.initStatus;
        info.byPwdResetWay = 1;
        return info;
    }

    static String gateway(Device d) {
        return d.gateway != null ? d.gateway : d.ip.substring(0, d.ip.lastIndexOf('.') + 1) + "254";
    }

    // ---- config store: what a screen writes is what it reads back ----

    /** The stored value of key (kind:name:channel), else the device's default, else null. */
    static JsonElement load(Device d, String key) {
        synchronized (d) {
            JsonElement e = d.store.get(key);
            if (e == null) {
                String kind = key.substring(0, key.lastIndexOf(':'));
                String def = DEFAULTS.get(d.detailType + "/" + key);
                if (def == null) {
                    def = DEFAULTS.get(d.detailType + "/" + kind);
                }
                if (def == null) {
                    def = DEFAULTS.get(d.type + "/" + kind);
                }
                if (def == null) {
                    def = DEFAULTS.get(kind);
                }
                if (def == null) {
                    def = DEFAULTS.get(key);
                }
                if (def != null) {
                    e = JsonParser.parseString(def.replace("%IP%", d.ip).replace("%GW%", gateway(d)).replace("%MAC%", d.mac));
                } else if (key.equals("rpc:Alarm:-1")) {
                    // Its alarm inputs' config: one entry for each input it reports at login.
                    JsonArray inputs = new JsonArray();
                    for (int i = 0; i < ioPorts(d, 1); i++) {
                        JsonObject input = new JsonObject();
                        input.addProperty("Name", "Alarm input " + (i + 1));
                        inputs.add(input);
                    }
                    e = inputs;
                }
            }
            return e == null ? null : e.deepCopy();
        }
    }

    static void save(Device d, String key, JsonElement value) {
        synchronized (d) {
            d.store.put(key, value.deepCopy());
        }
    }

    /**
     * The firmware the device runs, held once: a hub reports it in its own state (alarmHub.getDeviceInfo),
     * any other device in its upgrade check.
     */
    static String version(Device d) {
        JsonElement info = load(d, "rpcm:alarmHub.DeviceInfo:-1");
        return info != null ? info.getAsJsonObject().get("version").getAsString()
                : load(d, "upgrade:check:-1").getAsJsonObject().get("szOldVersion").getAsString();
    }

    /** The device installs firmware of this version (handed to it by the cloud); its upgrade check then answers it. */
    static void install(Device d, String version) {
        JsonElement info = load(d, "rpcm:alarmHub.DeviceInfo:-1");
        String key = info != null ? "rpcm:alarmHub.DeviceInfo:-1" : "upgrade:check:-1";
        JsonObject held = (info != null ? info : load(d, key)).getAsJsonObject();
        held.addProperty(info != null ? "version" : "szOldVersion", version);
        save(d, key, held);
    }

    /** What the device's own upgrade check answers: the firmware it runs, up to date (newer firmware comes through the cloud). */
    static JsonElement upgradeCheck(Device d) {
        JsonObject check = load(d, "upgrade:check:-1").getAsJsonObject();
        check.addProperty("szOldVersion", version(d));
        check.addProperty("szNewVersion", version(d));
        return check;
    }

    /** Fills target with what the device holds under key; true when logged in. */
    static boolean read(long handle, String key, Object target) {
        Device d = device(handle);
        if (d == null) {
            return false;
        }
        if (target == null) {
            return fail(ERR_PARAM);
        }
        JsonElement e = load(d, key);
        if (e != null) {
            fill(e, target);
        }
        lastError = 0;
        return true;
    }

    /** Keeps a copy of value under key; true when logged in. */
    static boolean write(long handle, String key, Object value) {
        Device d = device(handle);
        if (d == null) {
            return false;
        }
        if (value == null) {
            return fail(ERR_PARAM);
        }
        save(d, key, toJson(value));
        lastError = 0;
        return true;
    }

    // ---- text buffers (GetNewDevConfig / ParseData ...) ----

    static boolean putText(String text, char[] buffer, int len) {
        int max = Math.min(len, buffer == null ? 0 : buffer.length);
        if (text.length() + 1 > max) {
            return fail(ERR_BUFFER);
        }
        Arrays.fill(buffer, 0, max, '\0');
        text.getChars(0, text.length(), buffer, 0);
        return true;
    }

    static boolean putText(String text, byte[] buffer) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (buffer == null || bytes.length + 1 > buffer.length) {
            return fail(ERR_BUFFER);
        }
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        return true;
    }

    static String text(char[] buffer) {
        int n = 0;
        while (buffer != null && n < buffer.length && buffer[n] != '\0') {
            n++;
        }
        return buffer == null ? "" : new String(buffer, 0, n);
    }

    static String text(byte[] buffer) {
        int n = 0;
        while (buffer != null && n < buffer.length && buffer[n] != 0) {
            n++;
        }
        return buffer == null ? "" : new String(buffer, 0, n, StandardCharsets.UTF_8);
    }

    static JsonElement parse(String text) {
        try {
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void copy(String s, byte[] dst) {
        Arrays.fill(dst, (byte) 0);
        byte[] src = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
    }

    // ---- structs <-> JSON, by their public fields ----

    static JsonElement toJson(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof Number) {
            return new JsonPrimitive((Number) o);
        }
        if (o instanceof Boolean) {
            return new JsonPrimitive((Boolean) o);
        }
        if (o instanceof String || o instanceof Character) {
            return new JsonPrimitive(o.toString());
        }
        if (o instanceof byte[]) {
            byte[] b = (byte[]) o;
            int n = b.length;
            while (n > 0 && b[n - 1] == 0) {
                n--;
            }
            return new JsonPrimitive(new String(b, 0, n, StandardCharsets.ISO_8859_1));
        }
        if (o instanceof char[]) {
            return new JsonPrimitive(text((char[]) o));
        }
        if (o.getClass().isArray()) {
            JsonArray a = new JsonArray();
            for (int i = 0; i < Array.getLength(o); i++) {
                a.add(toJson(Array.get(o, i)));
            }
            return a;
        }
        JsonObject j = new JsonObject();
        for (Field f : o.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    j.add(f.getName(), toJson(f.get(o)));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return j;
    }

    /** Writes the JSON's values into target's fields, keeping target's array sizes. */
    static void fill(JsonElement e, Object target) {
        if (e == null || !e.isJsonObject() || target == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            try {
                Field f = target.getClass().getField(en.getKey());
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.set(target, value(f.getType(), en.getValue(), f.get(target)));
                }
            } catch (NoSuchFieldException | IllegalAccessException | RuntimeException ignored) {
            }
        }
    }

    private static Object value(Class<?> type, JsonElement v, Object old) {
        if (v == null || v.isJsonNull()) {
            return type.isPrimitive() ? old : null;
        }
        if (type == byte[].class) {
            byte[] src = v.getAsString().getBytes(StandardCharsets.ISO_8859_1);
            byte[] dst = old != null ? (byte[]) old : new byte[src.length];
            Arrays.fill(dst, (byte) 0);
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
            return dst;
        }
        if (type == char[].class) {
            char[] src = v.getAsString().toCharArray();
            char[] dst = old != null ? (char[]) old : new char[src.length];
            Arrays.fill(dst, '\0');
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
            return dst;
        }
        if (type.isArray()) {
            JsonArray a = v.getAsJsonArray();
            Object arr = old != null ? old : Array.newInstance(type.getComponentType(), a.size());
            for (int i = 0; i < Math.min(a.size(), Array.getLength(arr)); i++) {
                Array.set(arr, i, value(type.getComponentType(), a.get(i), Array.get(arr, i)));
            }
            return arr;
        }
        if (type == int.class || type == Integer.class) return v.getAsInt();
        if (type == long.class || type == Long.class) return v.getAsLong();
        if (type == short.class || type == Short.class) return v.getAsShort();
        if (type == byte.class || type == Byte.class) return v.getAsByte();
        if (type == float.class || type == Float.class) return v.getAsFloat();
        if (type == double.class || type == Double.class) return v.getAsDouble();
        if (type == boolean.class || type == Boolean.class) return v.getAsBoolean();
        if (type == String.class) return v.getAsString();
        Object o = old;
        if (o == null) {
            try {
                o = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        fill(v, o);
        return o;
    }

    // ---- records and files: a few a day, up to now ----

    private static final int[][] RECORD_SLOTS = {{8, 0, 0, 8, 30, 0}, {12, 0, 0, 12, 20, 0}, {18, 30, 0, 19, 0, 0}};

    static Calendar calendar(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c;
    }

    static NET_TIME netTime(Calendar c) {
        NET_TIME t = new NET_TIME();
        t.setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        return t;
    }

    /** An alarm's recording runs from this long before the alarm to this long after it (ms). */
    static final long ALARM_RECORD_BEFORE = 30 * 1000L, ALARM_RECORD_AFTER = 60 * 1000L;

    /**
     * The device's recordings on channel between start and end: three a day (08:00, 12:00 and
     * 18:30); a query for one record type (type != 0) finds the noon one, marked with that type.
     * A query for every record (type 0) marks each with its own kind: the noon one 1 (an event),
     * the others 0 (normal). Device d (may be null) adds the recordings of the alarms it raised on
     * that channel (marked with the queried type, 2 (motion) for every record), and the list is in
     * time order.
     */
    static List<NET_RECORDFILE_INFO> records(Device d, int channel, int type, NET_TIME start, NET_TIME end) {
        List<NET_RECORDFILE_INFO> list = records(channel, type, start, end);
        long from = calendar(start).getTimeInMillis(), to = calendar(end).getTimeInMillis();
        for (long[] alarm : d == null ? new ArrayList<long[]>() : d.alarmRecords) {
            long b = alarm[1] - ALARM_RECORD_BEFORE, e = alarm[1] + ALARM_RECORD_AFTER;
            if (alarm[0] != channel || e <= from || b >= to) {
                continue;
            }
            Calendar cb = Calendar.getInstance(), ce = Calendar.getInstance();
            cb.setTimeInMillis(b);
            ce.setTimeInMillis(e);
            NET_RECORDFILE_INFO r = new NET_RECORDFILE_INFO();
            r.ch = channel;
            r.starttime = netTime(cb);
            r.endtime = netTime(ce);
            String name = String.format("/mnt/dvr/%1$tF/%2$03d/%1$tH.%1$tM.%1$tS-%3$tH.%3$tM.%3$tS[M].dav", cb, channel + 1, ce);
            name.getChars(0, Math.min(name.length(), r.filename.length - 1), r.filename, 0);
            r.size = (int) ((e - b) / 1000) * 256;
            r.startcluster = list.size() + 1;
            r.nRecordFileType = (byte) (type != 0 ? type : 2);
            list.add(r);
        }
        list.sort((x, y) -> calendar(x.starttime).compareTo(calendar(y.starttime)));
        return list;
    }

    static List<NET_RECORDFILE_INFO> records(int channel, int type, NET_TIME start, NET_TIME end) {
        List<NET_RECORDFILE_INFO> list = new ArrayList<>();
        Calendar from = calendar(start), to = calendar(end), now = Calendar.getInstance();
        Calendar day = (Calendar) from.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        for (int n = 0; n < 62 && !day.after(to); n++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (int s = 0; s < RECORD_SLOTS.length; s++) {
                if (type != 0 && s != 1) {
                    continue;
                }
                int[] slot = RECORD_SLOTS[s];
                Calendar b = (Calendar) day.clone(), e = (Calendar) day.clone();
                b.set(Calendar.HOUR_OF_DAY, slot[0]);
                b.set(Calendar.MINUTE, slot[1]);
                e.set(Calendar.HOUR_OF_DAY, slot[3]);
                e.set(Calendar.MINUTE, slot[4]);
                if (e.after(now) || !e.after(from) || !b.before(to)) {
                    continue;
                }
                NET_RECORDFILE_INFO r = new NET_RECORDFILE_INFO();
                r.ch = channel;
                r.starttime = netTime(b);
                r.endtime = netTime(e);
                String name = String.format("/mnt/dvr/%04d-%02d-%02d/%03d/%02d.%02d.00-%02d.%02d.00.dav",
                        b.get(Calendar.YEAR), b.get(Calendar.MONTH) + 1, b.get(Calendar.DAY_OF_MONTH), channel + 1,
                        slot[0], slot[1], slot[3], slot[4]);
                name.getChars(0, Math.min(name.length(), r.filename.length - 1), r.filename, 0);
                r.size = (int) ((e.getTimeInMillis() - b.getTimeInMillis()) / 1000) * 256;
                r.startcluster = list.size() + 1;
                r.nRecordFileType = (byte) (type != 0 ? type : s == 1 ? 1 : 0);
                list.add(r);
            }
        }
        return list;
    }

    /** Video messages left at the door: one a day at 10:15, up to now. */
    static List<JsonElement> leaveMessages(NET_IN_MEDIA_QUERY_FILE in) {
        List<JsonElement> list = new ArrayList<>();
        for (NET_RECORDFILE_INFO r : records(in.nChannelID, 0, in.stuStartTime, in.stuEndTime)) {
            Calendar b = calendar(r.starttime);
            if (b.get(Calendar.HOUR_OF_DAY) != 8) {
                continue;
            }
            b.set(Calendar.HOUR_OF_DAY, 10);
            b.set(Calendar.MINUTE, 15);
            Calendar e = (Calendar) b.clone();
            e.add(Calendar.SECOND, 20);
            NET_OUT_MEDIA_QUERY_FILE f = new NET_OUT_MEDIA_QUERY_FILE();
            String stem = String.format("/mnt/sd/LeaveMsg/%04d-%02d-%02d/10.15.00", b.get(Calendar.YEAR),
                    b.get(Calendar.MONTH) + 1, b.get(Calendar.DAY_OF_MONTH));
            (stem + ".dav").getChars(0, stem.length() + 4, f.szFilePath, 0);
            (stem + ".jpg").getChars(0, stem.length() + 4, f.szThumbnail, 0);
            f.stuStartTime = netTime(b);
            f.stuEndTime = netTime(e);
            f.nChannelID = in.nChannelID;
            f.byVideoStream = in.byVideoStream;
            f.nFileSize = 20 * 64 * 1024;
            list.add(toJson(f));
        }
        return list;
    }

    static long openFinder(Device d, List<JsonElement> items) {
        long h = newHandle();
        FINDERS.put(h, new Finder(d, items));
        lastError = 0;
        return h;
    }

    /** Copies the next items of the find into the caller's (pre-filled) array; the count copied. */
    static int next(long findHandle, Object[] out, int max) {
        Finder f = FINDERS.get(findHandle);
        if (f == null || out == null) {
            fail(f == null ? ERR_INVALID_HANDLE : ERR_PARAM);
            return -1;
        }
        int n = 0;
        synchronized (f) {
            while (n < Math.min(max, out.length) && f.pos < f.items.size()) {
                if (out[n] != null) {
                    fill(f.items.get(f.pos), out[n]);
                }
                n++;
                f.pos++;
            }
        }
        lastError = 0;
        return n;
    }
}
